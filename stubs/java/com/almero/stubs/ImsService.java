/*
 * Stand-in for the phone's IMS stack, the "imsservice" binder. It keeps the registration, the idle
 * state and the call in progress and answers from them; a run plays the network's part through
 * register and startCall.
 */
package com.almero.stubs;

import com.almero.framework.ims.util.IImsServiceInterface;

public class ImsService extends IImsServiceInterface.Stub {
    private boolean mRegistered;
    private long mRegiEvTime;
    private String mAPCSConfig = "";
    private int mErrorCode;
    private String mUpCallInfo = "";
    private String mDownCallInfo = "";

    /** The network answers a registration: SIP status 200 registers with the given configuration, any other refuses it. */
    public void register(int sipStatus, String apcsConfig) {
        mRegistered = sipStatus == 200;
        mErrorCode = mRegistered ? 0 : sipStatus;
        mAPCSConfig = mRegistered ? apcsConfig : "";
        mRegiEvTime = System.currentTimeMillis();
    }

    /** A call is set up with the given uplink and downlink media information. */
    public void startCall(String upCallInfo, String downCallInfo) {
        mUpCallInfo = upCallInfo;
        mDownCallInfo = downCallInfo;
    }

    public boolean IMSRegiState() {
        return mRegistered;
    }

    public int unregister() {
        if (!mRegistered) {
            return -1;
        }
        mRegistered = false;
        mAPCSConfig = "";
        mRegiEvTime = System.currentTimeMillis();
        return 0;
    }

    public boolean isIdle() {
        return mUpCallInfo.isEmpty();
    }

    /** The call in progress is handed over to the circuit-switched network, leaving IMS idle. */
    public boolean notifySRVCC() {
        if (isIdle()) {
            return false;
        }
        startCall("", "");
        return true;
    }

    public String getVoLTEStatus() {
        return String.valueOf(mRegistered);
    }

    public String getRegiEvTime() {
        return String.valueOf(mRegiEvTime);
    }

    public String getAPCSConfig() {
        return mAPCSConfig;
    }

    public String getErrorCode() {
        return String.valueOf(mErrorCode);
    }

    public String getUPCallInfo() {
        return mUpCallInfo;
    }

    public String getDOWNCallInfo() {
        return mDownCallInfo;
    }

    public String SIPRegiState() {
        return mRegistered ? "REGISTERED" : "NOT_REGISTERED";
    }
}
