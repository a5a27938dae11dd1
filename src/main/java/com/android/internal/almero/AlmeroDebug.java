/*
 * Debug constants plus a lookup that maps a process id to its running process name.
 */
package com.android.internal.almero;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;

public final class AlmeroDebug {
    public static final boolean FW_DBG_ADD_LOG_SYSTEM = true;
    public static final boolean FW_DBG_SET_CURRENT_TIME_MILLIS = true;
    public static final boolean FW_DEBUG_SUPPORT_MDM_FUNCTION = true;
    public static final boolean FW_DBG_LOG_BEFORE_START_ACTIVITY = true;
    public static final boolean FW_DBG_INSTALL_EXCEPTION = true;
    public static final boolean FW_DEBUG_POWER_PACKAGE = true;

    /**
     * Scans every running process and keeps the last one whose pid matches; returns null when none
     * matches and an empty string when the lookup throws, so callers can tell the two apart.
     */
    public static String getAppNameByPID(int pid) {
        String rtn = null;
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : ActivityManagerNative.getDefault().getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    rtn = appProcess.processName;
                }
            }
        } catch(Exception e) {
            rtn = "";
        }
        return rtn;
    }
}
