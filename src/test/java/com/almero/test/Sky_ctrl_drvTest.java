/*
 * Drives Sky_ctrl_drv, checking that each control's setter value comes back from its getter, that
 * property writes land in SystemProperties, that permanent memory and display command buffers
 * round-trip arrays, and that the charger monitor's cable type and charging state follow the
 * plugged and factory-cable flags. Setters return 0 on success and array writes return the number
 * of elements written. The factory-cable and charging-test controls are static, so their state is
 * shared by every instance.
 */
package com.almero.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Sky_ctrl_drvTest {
    private final Sky_ctrl_drv drv = new Sky_ctrl_drv();

    @Test
    public void deviceControlsKeepTheirSettings() {
        assertEquals(0, drv.Sky_Ctrl_Touch(Sky_ctrl_drv.TOUCH_IOCTL_SUSPEND));
        assertEquals(0, drv.Sky_Ctrl_Lcd(Sky_ctrl_drv.REQ_CMD_LCD_FORCE_ONOFF_SET, 1));
        assertEquals(0, drv.Sky_Ctrl_Gpio_Set(42));
        // After setting GPIO 42, its current level reads 1 while its sleep level reads 0.
        assertEquals(1, drv.Sky_Ctrl_Get_Curr_Gpio(42));
        assertEquals(0, drv.Sky_Ctrl_Get_Sleep_Gpio(42));
        assertEquals(0, drv.Sky_Ctrl_Battery(3));
        assertEquals(3, drv.Sky_Ctrl_Get_Battery(1));
        assertEquals(0, drv.Sky_Ctrl_Set_Test_Reboot(5));
        assertEquals(5, drv.Sky_Ctrl_Get_Test_Reboot());
        assertEquals(0, drv.Sky_Ctrl_Usb_Manager_Set_Value(2));
        assertEquals(2, drv.Sky_Ctrl_Usb_Manager_Get_Value(0));
        // Resetting to the default puts the USB manager value back to 0.
        assertEquals(0, drv.Sky_Ctrl_Usb_Manager_Set_Default_Value(0));
        assertEquals(0, drv.Sky_Ctrl_Usb_Manager_Get_Value(0));
        assertEquals(0, drv.Sky_Ctrl_Usb_Factory_Mode_Set_Value(1));
        assertEquals(1, drv.Sky_Ctrl_Usb_Factory_Mode_Get_Value(0));
        assertEquals(0, drv.Sky_Ctrl_Usb3_Debug_Mask_Set_Value(1, 0x1f));
        // The mask written as the int 0x1f on port 1 reads back as the string "0x1f".
        assertEquals("0x1f", drv.Sky_Ctrl_Usb3_Debug_Mask_Get_Value(1));
        assertEquals(0, drv.Sky_Ctrl_Write_Device("/sys/class/leds/red/brightness", 255));
        assertEquals(255, drv.Sky_Ctrl_Read_Device("/sys/class/leds/red/brightness"));
        assertEquals(0, drv.Sky_Ctrl_Set_Sharpness(4));
        assertEquals(4, drv.Sky_Ctrl_Get_Sharpness());
        assertEquals(0, drv.Sky_Ctrl_Set_Eco(1));
        assertEquals(1, drv.Sky_Ctrl_Get_Eco());
        assertEquals(0, drv.Sky_Ctrl_Smart_Dm_Set_Value(1));
        assertEquals(1, drv.Sky_Ctrl_Smart_Dm_Get_Value());
        // The clock reads in seconds since the epoch and must be within 5 seconds of the system
        // time.
        assertTrue(Math.abs(drv.Sky_Ctrl_Read_Rtc() - System.currentTimeMillis() / 1000) < 5);
    }

    @Test
    public void propertiesPermanentMemoryCabcAndCmds() {
        assertEquals(0, drv.Sky_Ctrl_Android_Property_Set_Value("persist.sky.usb", "mtp"));
        assertEquals("mtp", drv.Sky_Ctrl_Android_Property_Get_Value("persist.sky.usb"));
        assertEquals("mtp", SystemProperties.get("persist.sky.usb"));
        // Two bytes at offset 100 return 2 and read back unchanged; the same two bytes at offset
        // 1023 are refused with -1.
        assertEquals(2, drv.gota_jni_set_permanent_mem(100, new byte[] {3, 4}));
        byte[] data = new byte[2];
        assertEquals(2, drv.gota_jni_get_permanent_mem(100, data));
        assertArrayEquals(new byte[] {3, 4}, data);
        assertEquals(-1, drv.gota_jni_set_permanent_mem(1023, new byte[] {3, 4}));
        assertEquals(0, drv.Sky_Ctrl_Set_Cabc("2"));
        assertEquals("2", drv.Sky_Ctrl_Get_Cabc());
        assertEquals(0, drv.Sky_Ctrl_Set_Cmds("29 00"));
        assertEquals("29 00", drv.Sky_Ctrl_Get_Cmds());
        // With a first argument of 1 the registers are sent and the count returned; with 0 the
        // same registers are read back into the array.
        assertEquals(2, drv.Sky_Ctrl_Send_Cmds(1, new int[] {0x51, 0xff}));
        int[] regs = new int[2];
        assertEquals(2, drv.Sky_Ctrl_Send_Cmds(0, regs));
        assertArrayEquals(new int[] {0x51, 0xff}, regs);
    }

    @Test
    public void chargerMonitorReportsPluggedCable() {
        // Factory cable off and charger plugged: after start and one update the monitor reports a
        // standard cable in the fast-charge state.
        drv.native_ChargerMonitor_Set_factorycable(false);
        assertEquals(0, drv.Sky_Ctrl_Charger_Plugged(1));
        assertEquals(0, drv.Sky_Ctrl_Earjack_Plugged(1));
        drv.native_ChargerMonitor_start();
        drv.native_ChargerMonitor_update();
        assertEquals(Sky_ctrl_drv.STANDARD_CABLE, drv.mCableType);
        assertEquals(Sky_ctrl_drv.FSM_STATE_FAST_CHG_7, drv.mFSMState);
        // Factory cable and charging test both on, so the next update reports the factory cable.
        Sky_ctrl_drv.native_ChargerMonitor_Set_factorycable(true);
        Sky_ctrl_drv.native_ChargingTest_Ctrl(true);
        assertTrue(Sky_ctrl_drv.native_ChargingTest_get_ctrl());
        drv.native_ChargerMonitor_update();
        assertEquals(Sky_ctrl_drv.FACTORY_CABLE, drv.mCableType);
        assertTrue(drv.factory_cable_enable);
        // Unplugging makes the next update report no cable and the on-battery state; stop ends the
        // monitor.
        drv.Sky_Ctrl_Charger_Plugged(0);
        drv.native_ChargerMonitor_update();
        assertEquals(Sky_ctrl_drv.NO_CABLE, drv.mCableType);
        assertEquals(Sky_ctrl_drv.FSM_STATE_ON_BAT_3, drv.mFSMState);
        drv.native_ChargerMonitor_stop();
    }
}
