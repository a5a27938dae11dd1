/*
 * Checks that both set_oem_led overloads reach the LED, judged by the lines logged under tag
 * oem_led; the two-byte form logs 0 for on time, off time and app.
 */
package com.android.internal.hardware;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class OemLedTest {
    @Test
    public void setOemLedReachesTheLed() {
        OemLed led = new OemLed();
        led.set_oem_led(500, 1000, (byte) 0x07, (byte) 0x81, 3);
        led.set_oem_led((byte) 1, (byte) 2);
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("oem_led");
        // Each byte is logged as two hex digits, so (byte) 0x81 shows as 0x81 and not as its
        // signed value -127.
        assertEquals("left=0x07 right=0x81 on=500ms off=1000ms app=3", shown.get(0).msg);
        assertEquals("left=0x01 right=0x02 on=0ms off=0ms app=0", shown.get(1).msg);
        assertEquals(2, shown.size());
    }
}
