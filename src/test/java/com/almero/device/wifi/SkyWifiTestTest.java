/*
 * Drives SkyWifiTest through one full sequence: init, TX parameters, normal and waveform TX on and
 * off, RX setup, reception, and finalize. On a host without a radio, the total, MAC and error
 * packet counts and the RSSI must all read 0 while RX is on.
 */
package com.almero.device.wifi;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SkyWifiTestTest {
    @Test
    public void runsTxAndRxTestsAndCountsNoPacketsWithoutRadio() {
        SkyWifiTest wifi = new SkyWifiTest();
        wifi.initWIFI();
        wifi.Tx_parameter_1(0);
        wifi.Tx_parameter_2(1, 1024, 20);
        wifi.turnOnTx(6, 15, 54);
        wifi.turnOffTx();
        wifi.turnOn_waveform_tx(6, 10, 0);
        wifi.turnOff_waveform_tx();
        wifi.Rx_parameter(0, 6);
        wifi.turnOnRx();
        assertEquals(0, wifi.get_total_packets());
        assertEquals(0, wifi.get_mac_packets());
        assertEquals(0, wifi.get_error_packets());
        assertEquals(0, wifi.get_RSSI());
        wifi.turnOffRx();
        wifi.finalizeWIFI();
    }
}
