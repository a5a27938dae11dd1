/*
 * Stand-in for the phone's libsky_common (com.almero.common.sky_common): shell commands run in the
 * host's shell and answer its exit status (-1 when the shell could not run them or was killed),
 * properties go to the host's system properties, signals are sent for real (to one process: a pid
 * of 0 or less, which would reach a group or all, is refused).
 */
#include <signal.h>
#include <stdlib.h>
#include <sys/wait.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_common_sky_1common_##name

JNIEXPORT jint F(sky_1common_1cmd_1java)(ENV, jstring cmd)
{
    char line[4096];
    int status = system(cstr(env, cmd, line, sizeof line));
    return status != -1 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint F(sky_1common_1set_1property_1java)(ENV, jstring name, jstring value)
{
    return prop_set(env, name, value);
}

JNIEXPORT jint F(sky_1common_1signal_1to_1process_1java)(ENV, jint pid, jint sig)
{
    return pid > 0 ? kill(pid, sig) : -1;
}
