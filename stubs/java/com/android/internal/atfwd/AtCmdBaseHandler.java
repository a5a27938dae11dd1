/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) class of the same name: the base class of
 * the command handlers, made with the context they run in.
 */
package com.android.internal.atfwd;

import android.content.Context;

public abstract class AtCmdBaseHandler {
    public AtCmdBaseHandler(Context c) throws AtCmdHandlerInstantiationException {
    }
}
