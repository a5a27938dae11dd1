/*
 * Forwards Wi-Fi log settings to the almero_wifi_log native library: two setters pass a layer and
 * a level for the framework and the kernel, and three getters return integer flags about saving
 * system, event and kernel logs. Every method is a direct pass-through to a static native, with no
 * Java state.
 */
package com.almero.device.wifi_log;

public class Almero_Wifi_Log {
    private static final String TAG = "almero wifi log";

    static {
        System.loadLibrary("almero_wifi_log");
   }

    static native void native_Set_WIFI_Framework_layer_level(int layer, int level);
    static native int native_Get_Save_System_Log_Flag();
    static native int native_Get_Save_Event_Log_Flag();

    static native void native_Set_WIFI_Kernel_layer_level(int layer, int level);
    static native int native_Get_Save_Kernel_Log_Flag();

    public void Set_WIFI_Framework_layer_level(int layer, int level) {
        native_Set_WIFI_Framework_layer_level(layer, level);
    }

    public int Get_Save_System_Log_Flag() {
        return native_Get_Save_System_Log_Flag();
    }

    public int Get_Save_Event_Log_Flag() {
        return native_Get_Save_Event_Log_Flag();
    }

    public void Set_WIFI_Kernel_layer_level(int layer, int level) {
        native_Set_WIFI_Kernel_layer_level(layer, level);
    }

    public int Get_Save_Kernel_Log_Flag() {
        return native_Get_Save_Kernel_Log_Flag();
    }

}
