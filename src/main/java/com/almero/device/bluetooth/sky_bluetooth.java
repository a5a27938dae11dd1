/*
 * Drives Bluetooth test and debug functions. Most methods pass a fixed command code to one native
 * dispatcher or forward to a dedicated native call, while a few use sky_common to write a system
 * property or to find a helper process by path and kill it. The native library loads once, at
 * class initialization. Stopping LE RF test mode and stopping HCI snoop logging both work by
 * killing a named process; when that process is not running, the lookup yields -1 and the kill is
 * skipped.
 */
package com.almero.device.bluetooth;

import android.os.Process;
import android.util.Log;

import com.almero.common.sky_common;

public class sky_bluetooth {

    private static final String TAG = "sky_bluetooth";

    /**
     * Command codes for sky_bluetooth_java. Each wrapper below passes exactly one of them, and the
     * native side decides what each value does.
     */
    private static final int BT_CMD_ENABLE                  = 0;
    private static final int BT_CMD_DISABLE                 = 1;
    private static final int BT_CMD_IS_ENABLED              = 2;
    private static final int BT_CMD_COEX                    = 3;
    private static final int BT_CMD_TEST_MODE               = 4;
    private static final int BT_CMD_SSP_DEBUG_MODE_ON       = 5;
    private static final int BT_CMD_SSP_DEBUG_MODE_OFF      = 6;
    private static final int BT_CMD_POWER_ON                = 7;
    private static final int BT_CMD_POWER_OFF               = 8;

    /**
     * Used only for process lookup, signalling and property writes; each sky_bluetooth instance
     * creates its own.
     */
    private sky_common mSky_common = new sky_common();

    public int sky_bt_enable() {
        return sky_bluetooth_java(BT_CMD_ENABLE);
    }

    public int sky_bt_disable() {
        return sky_bluetooth_java(BT_CMD_DISABLE);
    }

    public int sky_bt_is_enabled() {
        return sky_bluetooth_java(BT_CMD_IS_ENABLED);
    }

    public int sky_bt_coex() {
        return sky_bluetooth_java(BT_CMD_COEX);
    }

    public int sky_bt_test_mode() {
        return sky_bluetooth_java(BT_CMD_TEST_MODE);
    }

    public int sky_bt_ssp_debug_mode_on() {
        Log.d(TAG, "SSP_DEBUG_ON!");
        return sky_bluetooth_java(BT_CMD_SSP_DEBUG_MODE_ON);
    }

    public int sky_bt_ssp_debug_mode_off() {
        Log.d(TAG, "SSP_DEBUG_OFF!");
        return sky_bluetooth_java(BT_CMD_SSP_DEBUG_MODE_OFF);
    }

    public int sky_bt_power_on() {
        return sky_bluetooth_java(BT_CMD_POWER_ON);
    }

    public int sky_bt_power_off() {
        return sky_bluetooth_java(BT_CMD_POWER_OFF);
    }

    public String sky_bt_scan() {
        return sky_bluetooth_scan_java();
    }

    /**
     * true calls native code directly. false first has sky_common send SIGKILL to
     * /system/bin/wdsdaemon, then passes false to the same native call. The kill result is
     * ignored, so the native result is returned either way.
     */
    public int sky_bt_le_rf_test_mode(boolean modemode) {
        int pid;
        if( modemode ) {
            return sky_bluetooth_ble_rf_test_mode_java(modemode);
        } else {
            //Add for LE RF TEST
            pid = mSky_common.get_pid_from_process_name("/system/bin/wdsdaemon");

            Log.d(TAG, "pid = " + pid);
            mSky_common.sky_common_signal_to_process(pid, Process.SIGNAL_KILL);
            return sky_bluetooth_ble_rf_test_mode_java(modemode);
        }
    }

    public int sky_bt_toggle_log(int mode) {

        Log.d(TAG, "sky_bt_toggle_log" + "  pid : " + mode);

        // 0xFFFFFFFF is the int -1, so a mode of -1 returns 0 without reaching native code.
        if( mode == 0xFFFFFFFF ) {
            return 0;
        } else {
            return sky_bluetooth_toggle_log_java(mode);
        }
    }

    public int sky_bt_toggle_bt_stack_log(boolean mode) {
        Log.d(TAG, "sky_bt_toggle_bt_stack_log" + "  state : " + mode);

        if( mode ) {
            // The property is written as the string "true" or "false" through sky_common.
            return mSky_common.sky_common_set_property("bluetooth.bluez.log.enable", "true");
        } else {
            return mSky_common.sky_common_set_property("bluetooth.bluez.log.enable", "false");
        }
    }

    public int sky_bt_toggle_liba2dp_log(int mode) {

        Log.d(TAG, "sky_bt_toggle_liba2dp_log" + "  state : " + mode);

        return sky_bluetooth_toggle_liba2dp_log_java(mode);
    }

    public int sky_bt_toggle_kernel_log(String filename, boolean mode) {
        Log.d(TAG, "sky_bt_toggle_kernel_log" + "   state = " + mode);

        return sky_bluetooth_toggle_kernel_log_java(filename, mode);
    }

    public String sky_bt_get_bd_addr() {
        Log.d(TAG, "sky_bluetooth_get_bd_addr()");
        return sky_bluetooth_get_bd_addr_java();
    }

    public int sky_bt_hci_snoop_log(boolean state) {
        int pid;

        Log.d(TAG, "sky_bt_hci_snoop_log()");

        // Only starting snoop logging goes to native code. Stopping it kills /system/xbin/hcidump
        // and returns the signal result, or 0 when hcidump was not found.
        if( state ) {
            return sky_bluetooth_hci_snoop_log_java(state);
        } else {
            pid = mSky_common.get_pid_from_process_name("/system/xbin/hcidump");
            Log.d(TAG, "pid = " + pid);
            return mSky_common.sky_common_signal_to_process(pid, Process.SIGNAL_KILL);
        }
    }

    public String sky_bt_send_hci_cmd(String hci_cmd) {
        Log.d(TAG, "sky_bt_send_hci_cmd()");
        return sky_bluetooth_send_hci_cmd_java(hci_cmd);
    }

    static {
        System.loadLibrary("sky_bluetooth");
    }

    static native int sky_bluetooth_java(int cmd);
    static native String sky_bluetooth_scan_java();
    static native int sky_bluetooth_ble_rf_test_mode_java(boolean modemode);
    static native int sky_bluetooth_toggle_log_java(int pid);
    static native int sky_bluetooth_toggle_liba2dp_log_java(int value);
    static native int sky_bluetooth_toggle_kernel_log_java(String filename, boolean mode);
    static native String sky_bluetooth_get_bd_addr_java();
    static native int sky_bluetooth_hci_snoop_log_java(boolean state);
    static native String sky_bluetooth_send_hci_cmd_java(String hci_cmd);

}
