/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) interface of the same name: a handler that
 * AtFwd dispatches the commands of one name to.
 */
package com.android.internal.atfwd;

public interface AtCmdHandler {
    String getCommandName();

    AtCmdResponse handleCommand(AtCmd cmd);
}
