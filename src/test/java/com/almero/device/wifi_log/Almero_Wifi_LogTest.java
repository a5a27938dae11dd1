/*
 * Checks that the layer levels drive Almero_Wifi_Log's save flags. Framework level 3 sets the
 * system and event flags to 1, and kernel level 0 keeps the kernel flag at 0. Resetting framework
 * to 0 clears the system flag, and kernel level 4 sets the kernel flag.
 */
package com.almero.device.wifi_log;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Almero_Wifi_LogTest {
    @Test
    public void layerLevelsTurnSaveFlagsOnAndOff() {
        Almero_Wifi_Log log = new Almero_Wifi_Log();
        log.Set_WIFI_Framework_layer_level(2, 3);
        log.Set_WIFI_Kernel_layer_level(1, 0);
        assertEquals(1, log.Get_Save_System_Log_Flag());
        assertEquals(1, log.Get_Save_Event_Log_Flag());
        assertEquals(0, log.Get_Save_Kernel_Log_Flag());
        log.Set_WIFI_Framework_layer_level(2, 0);
        log.Set_WIFI_Kernel_layer_level(1, 4);
        assertEquals(0, log.Get_Save_System_Log_Flag());
        assertEquals(1, log.Get_Save_Kernel_Log_Flag());
    }
}
