/*
 * Drives Sky_rftest_MDM on the host through its RF test setters and reads values back: mode and
 * calibration flags, channel and the debug screen, NV items in byte, short and int widths, the
 * antenna tuner, MTPL control and LTE settings. The instance is a field, but JUnit builds a new
 * test object for each method, so each test starts from a fresh one.
 */
package com.almero.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Sky_rftest_MDMTest {
    private final Sky_rftest_MDM rf = new Sky_rftest_MDM();

    @Test
    public void modesTxAndChannel() {
        rf.setSysMode_MDM(1);
        assertEquals(1, rf.getSysMode_MDM());
        // Per these asserts, mode 1 counts as FTM and mode 5 does not.
        assertEquals(1, rf.isFTMMode_MDM());
        rf.setSysMode_MDM(5);
        assertEquals(0, rf.isFTMMode_MDM());
        rf.setCalState_MDM(1);
        assertEquals(1, rf.checkCalDone_MDM());
        assertEquals(1, rf.CheckInternalCal_MDM());
        rf.setBand_MDM(3, 0);
        rf.setChan_MDM(1013);
        rf.setTxMode_MDM(2);
        rf.setPaMode_MDM(1);
        rf.setPDM_MDM(90);
        rf.setWaveform_MDM(1);
        rf.setPADAC_MDM(200);
        rf.setBurst_MDM();
        assertEquals(1013, rf.getCurChan_MDM());
        // Expected order is mode, band, channel, tx mode, PA mode and PDM, all from the calls
        // above; the waveform and PA DAC values set earlier are not in the array.
        assertArrayEquals(new int[] {5, 3, 1013, 2, 1, 90}, rf.DebugScreen_MDM(5));
        rf.DebugScreen_Stop_MDM();
        assertEquals(16, rf.getMultiLinData_MDM(0, 0).length);
        assertEquals(0, rf.rf_reset_MDM());
    }

    @Test
    public void nvItemsRoundTripInEachWidth() {
        assertEquals(0, rf.rf_nv_write_cmd_by_byte_MDM(4000, new byte[] {1, 2, 3}));
        // Reading four bytes of a three-byte item pads the tail with 0, and the int read of two
        // values below does the same.
        assertArrayEquals(new byte[] {1, 2, 3, 0}, rf.rf_nv_read_cmd_by_byte_MDM(4000, 4));
        assertEquals(0, rf.rf_nv_write_cmd_by_short_MDM(4001, new short[] {-300, 300}));
        assertArrayEquals(new short[] {-300, 300}, rf.rf_nv_read_cmd_by_short_MDM(4001, 2));
        assertEquals(0, rf.rf_nv_write_cmd_by_int_MDM(4002, new int[] {70000}));
        assertArrayEquals(new int[] {70000, 0}, rf.rf_nv_read_cmd_by_int_MDM(4002, 2));
        // An item of 33 ints is refused with -1, while the single-int write above succeeds.
        assertEquals(-1, rf.rf_nv_write_cmd_by_int_MDM(4003, new int[33]));
    }

    @Test
    public void antennaTunerMtplAndLte() {
        rf.SetAntTuner_MDM(4, 10, 20);
        assertArrayEquals(new int[] {4, 10, 20}, rf.GetAntTuner_MDM());
        assertEquals(0, rf.SetMtplControl_MDM(2, 1));
        assertEquals(0, rf.SetMtplControl_MDM(0, 1));
        assertEquals(0, rf.SetMtplControl_MDM(0, 0));
        assertEquals(4, rf.GetMtplControl_MDM());
        rf.SetSecondaryChain_MDM(1);
        rf.lte_SetBand_MDM(7);
        rf.lte_SetBandWidth_MDM(0, 3);
        rf.lte_SetChan_MDM(3100);
        rf.lte_SetTxMode_MDM(1);
        rf.lte_SetWaveform_MDM(1);
        rf.lte_SetPaMode_MDM(0);
        rf.lte_SetPaBiasOverride_MDM(1);
        rf.lte_SetPaBiasVal_MDM(30);
        rf.lte_SetPwrIndex_MDM(12);
        assertEquals(3100, rf.lte_GetCurChan_MDM());
        assertEquals(2, rf.lte_RxPathControl_MDM(2));
        // A negative path still answers 2, the path set by the call before.
        assertEquals(2, rf.lte_RxPathControl_MDM(-1));
    }
}
