/*
 * Tests the shell, property and process helpers of sky_common under HostRunner. Shell commands
 * return their exit status. A property set through the helper reads back through SystemProperties.
 * A process is found by its argv[0] and can be signalled. startNamed is public and static so other
 * tests can launch a sleeping process under a chosen name.
 */
package com.almero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.almero.host.HostRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(HostRunner.class)
public class sky_commonTest {
    private final sky_common common = new sky_common();

    /** Starts a process whose name (argv[0]) is the given one, and waits until ps lists it. */
    public static Process startNamed(sky_common common, String name) throws Exception {
        // exec -a replaces bash with sleep, so the process keeps p.pid() and shows the given name
        // as argv[0]; sleep 60 keeps it alive while the test runs.
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 60").start();
        // Polls at most 100 times at 50 ms, about 5 seconds; if the lookup never matches it
        // returns anyway, so the caller's assertions fail instead of hanging.
        for (int i = 0; i < 100 && common.get_pid_from_process_name(name) != p.pid(); i++) {
            Thread.sleep(50);
        }
        return p;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsCommandsInTheShell() {
        File made = new File(folder.getRoot(), "x");
        assertEquals(0, common.sky_common_cmd("mkdir " + made));
        assertTrue(made.isDirectory());
        // A non-zero exit status is passed back unchanged: "exit 3" gives 3.
        assertEquals(3, common.sky_common_cmd("exit 3"));
    }

    @Test
    public void setsProperties() {
        assertEquals(0, common.sky_common_set_property("persist.sky.test", "on"));
        assertEquals("on", SystemProperties.get("persist.sky.test"));
    }

    @Test
    public void findsPidFromPsAndSignalsIt() throws Exception {
        Process p = startNamed(common, "/system/bin/skytestd");
        int pid = common.get_pid_from_process_name("/system/bin/skytestd");
        assertEquals(p.pid(), pid);
        assertEquals(0, common.sky_common_signal_to_process(pid, 9));
        assertTrue(p.waitFor(5, TimeUnit.SECONDS));
        // Java reports a process killed by a signal as 128 plus its number, so 137 shows signal 9
        // reached it.
        assertEquals(128 + 9, p.exitValue());
    }

    @Test
    public void missingProcessIsMinusOneAndItsSignalSucceedsUnsent() {
        int pid = common.get_pid_from_process_name("/system/bin/nosuchdaemon");
        assertEquals(-1, pid);
        // The not-found result -1 is still accepted and gives 0.
        assertEquals(0, common.sky_common_signal_to_process(pid, 9));
    }
}
