/*
 * Wraps the sky_wifi native library for Wi-Fi transmit, waveform, receive and statistics testing:
 * each public instance method forwards its arguments unchanged to a matching static native method.
 * No state is kept in Java, so any order the calls need is enforced, if at all, by the native
 * library.
 */
package com.almero.device.wifi;

public class SkyWifiTest {

    private static final String TAG = "sky wifi test";
    static {
        // Loaded once, when the class initializes; a missing library throws here, on first use of
        // the class.
        System.loadLibrary("sky_wifi");
    }


    static native void native_initWIFI();
    static native void native_finalizeWIFI();

    /**
     * Transmit settings are split across two native calls, and their values pass through
     * untouched.
     */
    static native void native_Tx_parameter_1(int bond);
    static native void native_Tx_parameter_2(int frameBa, int Payload, int txSpacing);
    static native void native_turnOnTx(int channel, int pPower, int dataRate);
    static native void native_turnOffTx();

    //waveform Generator API
    static native void native_turnOn_waveform_tx(int channel, int pPower, int bond);
    static native void native_turnOff_waveform_tx();

    static native void native_turnOnRx();
    static native void native_turnOffRx();
    static native void native_Rx_parameter(int bond, int channel);
    /**
     * Receive statistics are read as plain ints straight from native code, with no caching or
     * conversion here.
     */
    static native int native_get_RSSI();
    static native int native_get_total_packets();
    static native int native_get_mac_packets();
    static native int native_get_error_packets();

    public void initWIFI() {
        native_initWIFI();

    }

    public void finalizeWIFI() {
        //*  :Finalize WIFI DVT test mode
        native_finalizeWIFI();
    }

    public void Tx_parameter_1(int bond){
        native_Tx_parameter_1(bond);
    }
    public void Tx_parameter_2(int frameBa, int Payload, int txSpacing){
        native_Tx_parameter_2(frameBa, Payload, txSpacing);
    }

    public void turnOnTx(int channel, int pPower, int dataRate){
        native_turnOnTx(channel, pPower, dataRate);
    }
    public void turnOffTx(){
        native_turnOffTx() ;
    }

    //waveform Generator API
    public void turnOn_waveform_tx(int channel, int pdbm, int bond) { native_turnOn_waveform_tx(channel, pdbm, bond); }
    public void turnOff_waveform_tx(){
        native_turnOff_waveform_tx();
    }

    public void turnOnRx(){
        native_turnOnRx();
    }
    public void turnOffRx(){
        native_turnOffRx();
    }
    //* : Wifi DVT test mode Bandwidth and channel setting API
    public void Rx_parameter(int bond_low_high, int channel){
        // bond_low_high is passed on as the native bond argument.
        native_Rx_parameter( bond_low_high, channel);
    }
    //*:get RSSI
    //*:total packet
    //*:mac packet
    //*:error packet
    public int get_RSSI(){
        return native_get_RSSI();
    }
    public int get_total_packets(){
        return native_get_total_packets();
    }
    public int get_mac_packets(){
        return native_get_mac_packets();
    }
    public int get_error_packets(){
        return native_get_error_packets();
    }

}
