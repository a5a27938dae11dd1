/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) class of the same name: a forwarded
 * command, its name and its parameter tokens.
 */
package com.android.internal.atfwd;

import java.util.Arrays;

public class AtCmd {
    private final String mName;
    private final String[] mTokens;

    public AtCmd(String name, String[] tokens) {
        mName = name;
        mTokens = tokens;
    }

    public String getName() {
        return mName;
    }

    public String[] getTokens() {
        return mTokens;
    }

    @Override
    public String toString() {
        return mName + Arrays.toString(mTokens);
    }
}
