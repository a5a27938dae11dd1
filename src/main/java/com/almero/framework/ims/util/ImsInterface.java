package com.almero.framework.ims.util;

/**
 * Queries and commands of the IMS stack, answered through the "imsservice" binder.
 */
public interface ImsInterface {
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
