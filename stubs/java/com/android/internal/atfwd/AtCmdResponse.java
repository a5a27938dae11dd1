/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) class of the same name: the answer to a
 * forwarded command, a result code and an optional text.
 */
package com.android.internal.atfwd;

public class AtCmdResponse {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_OK = 1;

    private final int mResult;
    private final String mResponse;

    public AtCmdResponse(int result, String response) {
        mResult = result;
        mResponse = response;
    }

    public int getResult() {
        return mResult;
    }

    public String getResponse() {
        return mResponse;
    }
}
