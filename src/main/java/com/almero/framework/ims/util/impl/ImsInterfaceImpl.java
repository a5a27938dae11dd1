/*
 * Implements ImsInterface by forwarding each call over Binder to the service registered as
 * "imsservice". Every method looks the service up again with ServiceManager.checkService, which
 * does not wait and returns null when the service is absent. It then wraps the result with the
 * AIDL Stub.asInterface and calls the matching remote method. A missing service or a
 * RemoteException leaves a default in place: false for booleans, -1 for unregister, and the string
 * "false" for string results. Nothing is cached, so a service that restarts is picked up on the
 * next call.
 */
package com.almero.framework.ims.util.impl;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.almero.framework.ims.util.IImsServiceInterface;
import com.almero.framework.ims.util.ImsInterface;

public class ImsInterfaceImpl implements ImsInterface{

    private static final String LOG_TAG = "ImsInterfaceImpl";

    /**
     * Unlike most methods here, this one and unregister log nothing on success, only on
     * RemoteException.
     */
    public boolean IMSRegiState() {
       boolean ret = false;
       // Stub.asInterface(null) returns null, which the null check below turns into the default
       // result.
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret =ims.IMSRegiState();
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "IMSRegiState RemoteException!!!");
       }
       return ret;
    }

    public int unregister() {
       // -1 stands for both a missing service and a failed remote call.
       int ret = -1;
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret =ims.unregister();
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "unregister RemoteException!!!");
       }
       return ret;
    }

    public boolean isIdle() {
       boolean ret = false;
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret =ims.isIdle();
           // This log runs even when the service is missing, so in that case it shows the default
           // false.
           Log.i(LOG_TAG, "isIdle = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "isIdle RemoteException!!!");
       }
       return ret;
    }

    public String getVoLTEStatus() {
       // The string "false" is the default for every string method here, so a missing service
       // looks the same as a remote result of "false".
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getVoLTEStatus();
           Log.i(LOG_TAG, "getVoLTEStatus = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getVoLTEStatus RemoteException!!!");
       }
       return ret;
    }

    public String getRegiEvTime() {
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getRegiEvTime();
           Log.i(LOG_TAG, "getRegiEvTime = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getRegiEvTime RemoteException!!!");
       }
       return ret;
    }

    public String getAPCSConfig() {
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getAPCSConfig();
           Log.i(LOG_TAG, "getAPCSConfig = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getAPCSConfig RemoteException!!!");
       }
       return ret;
    }

    public String getErrorCode() {
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getErrorCode();
           Log.i(LOG_TAG, "getErrorCode = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getErrorCode RemoteException!!!");
       }
       return ret;
    }

    public String getUPCallInfo() {
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getUPCallInfo();
           Log.i(LOG_TAG, "getUPCallInfo = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getUPCallInfo RemoteException!!!");
       }
       return ret;
    }

    public String getDOWNCallInfo() {
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.getDOWNCallInfo();
           Log.i(LOG_TAG, "getDOWNCallInfo = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "getDOWNCallInfo RemoteException!!!");
       }
       return ret;
    }

    public String SIPRegiState() {
       // SIPRegiState returns a String, unlike IMSRegiState, so its default is the string "false"
       // rather than the boolean.
       String ret = "false";
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.SIPRegiState();
           Log.i(LOG_TAG, "SIPRegiState = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "SIPRegiState RemoteException!!!");
       }
       return ret;
    }

    /**
     * Returns false both when the service is absent and when the remote side answers false.
     */
    public boolean notifySRVCC() {
       boolean ret = false;
       IImsServiceInterface ims = IImsServiceInterface.Stub.asInterface(ServiceManager.checkService("imsservice"));
       try {
           if (ims != null)
              ret = ims.notifySRVCC();
           Log.i(LOG_TAG, "ImsInterfaceImple:: notifySRVCC = " + ret);
       } catch (RemoteException ex) {
            Log.e(LOG_TAG, "notifySRVCC RemoteException!!!");
       }
       return ret;
    }
}
