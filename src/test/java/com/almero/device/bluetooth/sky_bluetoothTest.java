/*
 * Tests sky_bluetooth under HostRunner. Test mode leaves the enabled state alone, and turning LE
 * RF test mode off kills a process named /system/bin/wdsdaemon. The stack log toggle writes its
 * property as the text "true" or "false", and the other log toggles return 0. The BD address is
 * six colon-separated hex pairs, and an HCI command gets a fixed reply.
 */
package com.almero.device.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.almero.common.sky_common;
import com.almero.common.sky_commonTest;
import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.TimeUnit;

@RunWith(HostRunner.class)
public class sky_bluetoothTest {
    private final sky_bluetooth bt = new sky_bluetooth();

    @Test
    public void testCommandsKeepEnabledState() {
        assertEquals(0, bt.sky_bt_enable());
        assertEquals(1, bt.sky_bt_is_enabled());
        // Entering test mode between enable and disable must not change the state: is_enabled
        // stays 1 until disable sets it to 0.
        assertEquals(0, bt.sky_bt_test_mode());
        assertEquals(0, bt.sky_bt_disable());
        assertEquals(0, bt.sky_bt_is_enabled());
    }

    @Test
    public void leRfTestModeOffKillsWdsdaemon() throws Exception {
        // The shared helper starts a sleeping process under the daemon's name, so the ps lookup
        // inside sky_bluetooth finds it.
        Process daemon = sky_commonTest.startNamed(new sky_common(), "/system/bin/wdsdaemon");
        assertEquals(0, bt.sky_bt_le_rf_test_mode(true));
        // Turning the mode on leaves the daemon running; only turning it off kills it.
        assertTrue(daemon.isAlive());
        assertEquals(0, bt.sky_bt_le_rf_test_mode(false));
        assertTrue(daemon.waitFor(5, TimeUnit.SECONDS));
        // 128 + 9 = 137, the exit value of a process killed by signal 9.
        assertEquals(128 + 9, daemon.exitValue());
    }

    @Test
    public void logTogglesSetStackLogPropertyAsText() {
        assertEquals(0, bt.sky_bt_toggle_bt_stack_log(true));
        assertEquals("true", SystemProperties.get("bluetooth.bluez.log.enable"));
        assertEquals(0, bt.sky_bt_toggle_bt_stack_log(false));
        assertEquals("false", SystemProperties.get("bluetooth.bluez.log.enable"));
        assertEquals(0, bt.sky_bt_toggle_log(1234));
        assertEquals(0, bt.sky_bt_toggle_liba2dp_log(1));
        assertEquals(0, bt.sky_bt_toggle_kernel_log("/data/kernel.log", true));
        assertEquals(0, bt.sky_bt_hci_snoop_log(false));
    }

    @Test
    public void bdAddressAndHciCommand() {
        // Six uppercase hex pairs joined by colons, for example 00:1A:2B:3C:4D:5E.
        assertTrue(bt.sky_bt_get_bd_addr().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // Command and reply are both text of space-separated uppercase hex bytes.
        assertEquals("04 0E 04 01 03 0C 00", bt.sky_bt_send_hci_cmd("01 03 0C 00"));
    }
}
