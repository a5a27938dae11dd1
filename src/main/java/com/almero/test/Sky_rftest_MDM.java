/*
 * Gives Java callers access to the native sky_rftest library. The static initializer loads the
 * library once, when the class is first initialized. Each public instance method then forwards its
 * arguments unchanged to one static native method and returns that method's result as is. The
 * class holds no instance state, so every instance behaves the same and all of them reach the same
 * native side. The Java side checks no call order or argument range, so each call goes straight
 * through to native code.
 */
package com.almero.test;

public class Sky_rftest_MDM {
    private final static String TAG = "rf_test_mdm";

    static {
        // System.loadLibrary maps the name to the platform file, libsky_rftest.so on Android. If
        // loading fails, the UnsatisfiedLinkError escapes class initialization, and any later use
        // of the class throws NoClassDefFoundError instead, so no method here can run without the
        // library.
        System.loadLibrary("sky_rftest");
    }

    /**
     * Each native must match a function in the library by name and parameter types, so renaming
     * one or changing its signature breaks the link to it. They are package-private, so code in
     * com.almero.test can call them directly and skip the public wrappers.
     */
    static native int[] java_sky_rftest_DebugScreen_MDM(int sys_mode);
    static native void java_sky_rftest_DebugScreen_Stop_MDM();
    static native void java_sky_rftest_SetSysMode_MDM(int oprt_mode);
    static native void java_sky_rftest_SetCalState_MDM(int cal_state);
    static native int java_sky_rftest_GetSysMode_MDM();
    static native int java_sky_rftest_IsFTMMode_MDM();
    static native void java_sky_rftest_SetTxMode_MDM(int tx_mode);
    static native void java_sky_rftest_SetWaveform_MDM(int waveform);
    static native int[] java_sky_rftest_GetMultiLinData_MDM(int b_index, int integrity_test_mode);
    static native void java_sky_rftest_SetPDM_MDM(int pdm);
    static native void java_sky_rftest_SetPaMode_MDM(int pa_mode);
    static native void java_sky_rftest_SetPADAC_MDM(int dac_value);
    static native void java_sky_rftest_SetBurst_MDM();
    static native int java_sky_rftest_GetCurChan_MDM();
    static native void java_sky_rftest_SetChan_MDM(int chan);
    static native void java_sky_rftest_SetSecondaryChain_MDM(int sec_onoff);
    static native void java_sky_rftest_SetBand_MDM(int mode, int system);
    static native int java_sky_rftest_CheckCalDone_MDM();
    /**
     * The three read variants take the same item number and size and differ only in the element
     * type of the returned array: byte, short or int. The array is built on the native side, and
     * the wrappers below pass it back without copying or checking it.
     */
    static native byte[] java_sky_rftest_rf_nv_read_cmd_by_byte_MDM( int nv_item, int item_size);
    static native short[] java_sky_rftest_rf_nv_read_cmd_by_short_MDM( int nv_item, int item_size);
    static native int[] java_sky_rftest_rf_nv_read_cmd_by_int_MDM( int nv_item, int item_size);
    /**
     * The write variants mirror the reads: the Java array is handed to native code as given, and
     * the native int result is passed back unread.
     */
    static native int java_sky_rftest_rf_nv_write_cmd_by_byte_MDM( int nv_item, byte[] set_data);
    static native int java_sky_rftest_rf_nv_write_cmd_by_short_MDM( int nv_item, short[] set_data);
    static native int java_sky_rftest_rf_nv_write_cmd_by_int_MDM( int nv_item, int[] set_data);
    static native int java_sky_rftest_Reset_MDM();
    static native void java_sky_rftest_SetAntTuner_MDM(int band_class, int ant_tun0, int ant_tun1);
    static native int[] java_sky_rftest_GetAntTuner_MDM();
    static native int java_sky_rftest_CheckInternalCal_MDM();
    static native int java_sky_rftest_SetMtplControl_MDM( int slot, int onoff);
    static native int java_sky_rftest_GetMtplControl_MDM();
    //-------------- LTE API Call-----------
    static native void java_sky_rftest_lte_SetBand_MDM(int mode);
    static native void java_sky_rftest_lte_SetBandWidth_MDM(int rxtx, int bandwidth);
    static native void java_sky_rftest_lte_SetChan_MDM( int channel);
    static native void java_sky_rftest_lte_SetTxMode_MDM( int tx_mode);
    static native void java_sky_rftest_lte_SetWaveform_MDM( int onoff);
    static native void java_sky_rftest_lte_SetPaMode_MDM( int mode);
    static native void java_sky_rftest_lte_SetPaBiasOverride_MDM( int onoff);
    static native void java_sky_rftest_lte_SetPaBiasVal_MDM( int pa_bias);
    static native void java_sky_rftest_lte_SetPwrIndex_MDM( int pdm);
    static native int java_sky_rftest_lte_GetCurChan_MDM();
    /**
     * Returns a Java byte, which is signed, so a native result above 127 arrives negative; for
     * example 200 comes back as -56, and callers wanting the unsigned value must mask with 0xFF.
     */
    static native byte java_sky_rftest_lte_RxPathControl_MDM( int rw_cmd);
    //-------------- END LTE API Call-----------



    public int[] DebugScreen_MDM(int sys_mode){
        // Passes sys_mode straight through and returns the native int array as is; its length and
        // layout come from the library and are not checked here.
        return java_sky_rftest_DebugScreen_MDM( sys_mode );
    }

    public void DebugScreen_Stop_MDM(){
        java_sky_rftest_DebugScreen_Stop_MDM();
    }

    public void setSysMode_MDM(int oprt_mode){
        java_sky_rftest_SetSysMode_MDM( oprt_mode );
    }

    public void setCalState_MDM(int cal_state){
        java_sky_rftest_SetCalState_MDM( cal_state );
    }

    public int getSysMode_MDM(){
        return java_sky_rftest_GetSysMode_MDM();
    }

    public int isFTMMode_MDM(){
        return java_sky_rftest_IsFTMMode_MDM();
    }

    public void setTxMode_MDM(int tx_mode){
        java_sky_rftest_SetTxMode_MDM( tx_mode );
    }

    public void setWaveform_MDM(int waveform){
        java_sky_rftest_SetWaveform_MDM( waveform );
    }

    /**
     * Both ints are forwarded in declaration order, and because they share a type, swapping
     * b_index and integrity_test_mode still compiles but sends different values.
     */
    public int[] getMultiLinData_MDM(int b_index, int integrity_test_mode){
        return java_sky_rftest_GetMultiLinData_MDM( b_index, integrity_test_mode );
    }

    public void setPDM_MDM(int pdm){
        java_sky_rftest_SetPDM_MDM( pdm );
    }

    public void setPaMode_MDM(int pa_mode){
        java_sky_rftest_SetPaMode_MDM( pa_mode );
    }

    public void setPADAC_MDM(int dac_value){
        java_sky_rftest_SetPADAC_MDM( dac_value );
    }

    public void setBurst_MDM(){
        java_sky_rftest_SetBurst_MDM();
    }

    public int getCurChan_MDM(){
        return java_sky_rftest_GetCurChan_MDM();
    }

    public void setChan_MDM(int chan){
        java_sky_rftest_SetChan_MDM( chan );
    }

    public void SetSecondaryChain_MDM(int sec_onoff){
        java_sky_rftest_SetSecondaryChain_MDM( sec_onoff );
    }

    /**
     * mode is passed first and system second; the compiler cannot catch a swap because both are
     * int.
     */
    public void setBand_MDM(int mode, int system){
        java_sky_rftest_SetBand_MDM( mode, system );
    }

    public int checkCalDone_MDM(){
        return java_sky_rftest_CheckCalDone_MDM();
    }

    public byte[] rf_nv_read_cmd_by_byte_MDM(int nv_item, int item_size) {
        return java_sky_rftest_rf_nv_read_cmd_by_byte_MDM(nv_item, item_size);
    }

    public short[] rf_nv_read_cmd_by_short_MDM(int nv_item, int item_size) {
        return java_sky_rftest_rf_nv_read_cmd_by_short_MDM(nv_item, item_size);
    }

    public int[] rf_nv_read_cmd_by_int_MDM(int nv_item, int item_size) {
        return java_sky_rftest_rf_nv_read_cmd_by_int_MDM(nv_item, item_size);
    }

    /**
     * set_data reaches native code exactly as passed; any size it must have for nv_item is not
     * checked on the Java side.
     */
    public int rf_nv_write_cmd_by_byte_MDM(int nv_item, byte[] set_data){
        return java_sky_rftest_rf_nv_write_cmd_by_byte_MDM(nv_item,set_data);
    }

    public int rf_nv_write_cmd_by_short_MDM(int nv_item, short[] set_data){
        return java_sky_rftest_rf_nv_write_cmd_by_short_MDM(nv_item,set_data);
    }

    public int rf_nv_write_cmd_by_int_MDM(int nv_item, int[] set_data){
        return java_sky_rftest_rf_nv_write_cmd_by_int_MDM(nv_item,set_data);
    }

    public int rf_reset_MDM(){
        return java_sky_rftest_Reset_MDM();
    }

    public int[] GetAntTuner_MDM(){
        return java_sky_rftest_GetAntTuner_MDM();
    }

    /**
     * Argument order is band_class, ant_tuner0, ant_tuner1, matching the native declaration; all
     * three are plain ints, so order mistakes are not caught.
     */
    public void SetAntTuner_MDM(int band_class, int ant_tuner0, int ant_tuner1){
        java_sky_rftest_SetAntTuner_MDM(band_class, ant_tuner0, ant_tuner1);
    }

    public int CheckInternalCal_MDM(){
        return java_sky_rftest_CheckInternalCal_MDM();
    }

    /**
     * slot precedes onoff, and the returned int comes straight from the native call.
     */
    public int SetMtplControl_MDM(int slot, int onoff){
        return java_sky_rftest_SetMtplControl_MDM( slot, onoff);
    }

    public int GetMtplControl_MDM(){
        return java_sky_rftest_GetMtplControl_MDM();
    }

    //-------------- LTE API Call-----------
    public void lte_SetBand_MDM(int mode){
        java_sky_rftest_lte_SetBand_MDM(mode);
    }

    public void lte_SetBandWidth_MDM(int rxtx, int bandwidth){
        java_sky_rftest_lte_SetBandWidth_MDM(rxtx, bandwidth);
    }

    public void lte_SetChan_MDM(int channel){
        java_sky_rftest_lte_SetChan_MDM( channel);
    }

    public void lte_SetTxMode_MDM(int tx_mode){
        java_sky_rftest_lte_SetTxMode_MDM( tx_mode);
    }

    public void lte_SetWaveform_MDM(int onoff){
        java_sky_rftest_lte_SetWaveform_MDM( onoff);
    }

    public void lte_SetPaMode_MDM(int pa_mode){
        java_sky_rftest_lte_SetPaMode_MDM( pa_mode);
    }

    public void lte_SetPaBiasOverride_MDM(int on_off){
        java_sky_rftest_lte_SetPaBiasOverride_MDM( on_off);
    }
    public void lte_SetPaBiasVal_MDM(int pa_bias) {
        java_sky_rftest_lte_SetPaBiasVal_MDM(pa_bias);
    }

    public void lte_SetPwrIndex_MDM(int pdm){
        java_sky_rftest_lte_SetPwrIndex_MDM( pdm);
    }

    public int lte_GetCurChan_MDM(){
        return java_sky_rftest_lte_GetCurChan_MDM();
    }

    public byte lte_RxPathControl_MDM( int rw_cmd){
        return java_sky_rftest_lte_RxPathControl_MDM(rw_cmd);
    }
    //-------------- END LTE API Call-----------
}
