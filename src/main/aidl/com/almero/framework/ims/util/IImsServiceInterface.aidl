package com.almero.framework.ims.util;

/** The IMS stack's binder, registered as "imsservice". */
interface IImsServiceInterface {
    boolean IMSRegiState();
    int unregister();
    boolean isIdle();
    boolean notifySRVCC();
    String getVoLTEStatus();
    String getRegiEvTime();
    String getAPCSConfig();
    String getErrorCode();
    String getUPCallInfo();
    String getDOWNCallInfo();
    String SIPRegiState();
}
