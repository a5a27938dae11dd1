/*
 * Tests ResetTest: after clearing, one software reset request sets the software and total counts
 * to 1 and leaves the hardware count at 0, while the RAM and USB dump switches read back as set.
 */
package com.almero.device.sysreset;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ResetTestTest {
    @Test
    public void countsResetsAndKeepsDumpSwitches() {
        ResetTest reset = new ResetTest();
        // Clearing first makes the expected counts independent of earlier runs.
        reset.InitResetCount();
        reset.ReqSwReset(3);
        assertEquals(1, reset.GetSwResetCount(0));
        assertEquals(0, reset.GetHwResetCount());
        assertEquals(1, reset.GetResetCount(0));
        assertEquals(0, reset.SaveErrLog(7));
        assertEquals(0, reset.SetEnableRAMDump(1));
        assertEquals(0, reset.SetEnableUSBDump(0));
        assertEquals(1, reset.GetEnableRAMDump(0));
        assertEquals(0, reset.GetEnableUSBDump(0));
    }
}
