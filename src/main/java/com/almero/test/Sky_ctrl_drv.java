/*
 * Gathers many device controls, such as touch, LCD, GPIO, USB, battery, gyroscope and system
 * properties, behind one class whose public methods forward to static native functions in the
 * sky_ctrl_drv library. Most wrappers pass their arguments straight through and return the native
 * result unchanged; a few fill in a fixed argument or log the call first. A separate group of
 * charger monitor natives is public and is called directly, with no wrapper. Public charging
 * fields and named FSM state and cable type codes sit alongside these methods.
 */
package com.almero.test;

import android.util.Log;

public class Sky_ctrl_drv {

	private static final String TAG = "sky ctrl driver";

	public static final int REQ_CMD_LCD_RESET			= 0;
	public static final int REQ_CMD_LCD_FORCE_ONOFF_SET	= 1;

	public static final int TOUCH_IOCTL_INIT                  = 3001;
	/**
	 * The touch codes are derived from INIT: OFF is 3001 + 1 = 3002, SUSPEND is 3001 + 3001 = 6002
	 * and RESUME is 6002 + 1 = 6003, so changing INIT shifts all four together.
	 */
	public static final int TOUCH_IOCTL_OFF                   = (TOUCH_IOCTL_INIT + 1);
	public static final int TOUCH_IOCTL_SUSPEND               = (TOUCH_IOCTL_INIT + 3001);
	public static final int TOUCH_IOCTL_RESUME                = (TOUCH_IOCTL_SUSPEND + 1);

	static {
		// Loaded once at class initialization; if it fails, the class cannot be used, including
		// the charger monitor natives.
		System.loadLibrary("sky_ctrl_drv");
	}

	native static int java_sky_ctrl_fingerprint(int cmd, int param);
	native static int java_sky_ctrl_touch(int cmd, int param);
	native static int java_sky_ctrl_patternunlock(int cmd);
	native static int java_sky_ctrl_pdl(int cmd);
	native static int java_sky_ctrl_DebugMessage(int cmd, int type);
	native static void java_sky_ctrl_efs_erase(int cmd);
	native static int java_sky_ctrl_oj(int cmd);
	native static int java_sky_ctrl_dialer_app(int cmd);
	native static int java_sky_ctrl_set_test_reboot(int cmd);
	native static int java_sky_ctrl_get_test_reboot(int cmd);   
	native static int java_sky_ctrl_led(int cmd);
	native static int java_sky_ctrl_gpio_set(int gpio);
	native static int java_sky_ctrl_get_sleep_gpio(int gpio);
	native static int java_sky_ctrl_get_curr_gpio(int gpio);
	native static int java_sky_ctrl_lcd(int cmd, int onoff);
	native static int java_sky_ctrl_charger_plugged(int cmd);
	native static int java_sky_ctrl_earjack_plugged(int cmd);
	native static int java_sky_ctrl_touch_cal_ctrl(int cmd);
	native static int java_sky_ctrl_device_event_time_get(int cmd);

	native static int java_sky_ctrl_set_sharpness(int cmd);
	native static int java_sky_ctrl_get_sharpness(); 

	native static int java_sky_ctrl_touch_area(int cmd);
	native static int java_sky_ctrl_self_upgrade(int cmd);

	/**
	 * These two take a device file path as a String plus, for the write, one int, and return an
	 * int.
	 */
	native static int java_sky_ctrl_write_device(String devfile, int data);
	native static int java_sky_ctrl_read_device(String devfile);

	native static int java_sky_ctrl_GetUimStatus();
	native static int java_sky_ctrl_UimDetectCountTest(int cmd);

	native static int java_sky_ctrl_self_Gyroscope(int cmd);
	native static int java_sky_ctrl_Result_Gyroscope(int cmd);

	native static int java_sky_ctrl_Battery(int cmd);
	native static int java_sky_ctrl_get_Battery(int cmd);
	native static int java_sky_ctrl_touch_update(int cmd , byte[] mfsl);

	/**
	 * The only native here declared to return a long.
	 */
	native static long java_sky_ctrl_read_rtc();

	native static int java_sky_ctrl_Enable_RAMDump(int cmd);
	native static int java_sky_ctrl_Enable_USBDump(int cmd);

	native static int java_sky_ctrl_usb_manager_set_value(int cmd);
	native static int java_sky_ctrl_usb_manager_get_value(int cmd);
	native static int java_sky_ctrl_usb_manager_set_default_value(int cmd);
	native static int java_sky_ctrl_usb_cdfree_control_set_value(int cmd);
	native static int java_sky_ctrl_usb_carrier_control_set_value(int cmd);
	native static int java_sky_ctrl_usb_factory_mode_get_value(int cmd);
	native static int java_sky_ctrl_usb_factory_mode_set_value(int cmd);
	native static String java_sky_ctrl_android_property_get_value(String cmd);
	native static int java_sky_ctrl_android_property_set_value(String name, String value);

	native static int java_sky_ctrl_usb3_debug_mask_set_value(int cmd, int value);
	native static String java_sky_ctrl_usb3_debug_mask_get_value(int cmd);

	native static int java_sky_ctrl_smart_dm_get_value();
	native static int java_sky_ctrl_smart_dm_set_value(int cmd);


	/* TouchConfig_debug : for Debugging or Testing Touch Config */
	native static int java_TouchConfig_debug(int cmd, int[] data);

	/**
	 * A public wrapper for a native declared just below; Java allows a method to call a native
	 * declared later in the class.
	 */
	public int gota_jni_set_permanent_mem(int offset, byte[] data){
                                                return java_gota_jni_set_permanent_mem(offset, data);
                        }

	/**
	 * The byte array is passed by reference, so any bytes the native side writes into it are what
	 * the caller sees afterwards.
	 */
	public int gota_jni_get_permanent_mem(int offset, byte[] data){
                                                return java_gota_jni_get_permanent_mem(offset, data);
                        }

	native static int java_gota_jni_set_permanent_mem(int offset, byte[] data);
        native static int java_gota_jni_get_permanent_mem(int offset, byte[] data);

	native static int java_sky_ctrl_set_cabc(String cmd);
	native static String java_sky_ctrl_get_cabc();

	native static int java_sky_ctrl_send_cmds(int cmd, int[] data);
	native static int java_sky_ctrl_set_cmds(String cmd);
	native static String java_sky_ctrl_get_cmds();

	native static int java_sky_ctrl_set_backlight_cmds(String cmd);

	native static int java_sky_ctrl_mdm_prevent_upgrade(int cmd);

	native static int java_sky_ctrl_set_eco(int cmd);	
	native static int java_sky_ctrl_get_eco();  

	/**
	 * Only these three charger monitor calls are instance natives and need a Sky_ctrl_drv object;
	 * the five below are static.
	 */
	public native void native_ChargerMonitor_update();
	public native void native_ChargerMonitor_start();
	public native void native_ChargerMonitor_stop();
	public static native void native_ChargerMonitor_Set_PmChgTest(boolean cmd);
	public static native void native_ChargingTest_Ctrl(boolean cmd);
	public static native boolean native_ChargingTest_get_ctrl();
	public static native void native_ChargerMonitor_Set_factorycable(boolean cmd);
	public static native void native_ChargerMonitor_Set_chargingSetting(boolean cmd);

	/* charging */

    public int mFSMState;
    /**
     * Public and unchecked, so any int can be stored here, including one outside the cable codes 0
     * to 6 below.
     */
    public int mCableType;
    /**
     * The two ids are doubles, unlike the other charging fields, which are ints.
     */
    public double mCableId;
    public double mBattId;
    public int mIusbmax;
    public int mIbattmax;
    public int mIbattcurr;

    /**
     * These three are plain fields; setting one does not call the matching
     * native_ChargerMonitor_Set_* or native_ChargingTest_Ctrl method.
     */
    public boolean pm_chg_test;
    public boolean factory_cable_enable;
    public boolean charging_setting;

	/**
	 * The FSM codes are not listed in numeric order and leave gaps: ATC_2B is 18, START_BOOT to
	 * FLCB are 20 to 22, and 17 and 19 have no name. Compare against the constants rather than
	 * assuming a contiguous range.
	 */
	public static final int FSM_STATE_OFF_0                   =        0;
	public static final int FSM_STATE_BATFETDET_START_12      =       12;
	public static final int FSM_STATE_BATFETDET_END_16        =       16;
	public static final int FSM_STATE_ON_CHG_HIGHI_1          =        1;
	public static final int FSM_STATE_ATC_2A                  =        2;
	public static final int FSM_STATE_ATC_2B                  =       18;
	public static final int FSM_STATE_ON_BAT_3                =        3;
	public static final int FSM_STATE_ATC_FAIL_4              =        4;
	public static final int FSM_STATE_DELAY_5                 =        5;
	public static final int FSM_STATE_ON_CHG_AND_BAT_6        =        6;
	public static final int FSM_STATE_FAST_CHG_7              =        7;
	public static final int FSM_STATE_TRKL_CHG_8              =        8;
	public static final int FSM_STATE_CHG_FAIL_9              =        9;
	public static final int FSM_STATE_EOC_10                  =       10;
	public static final int FSM_STATE_ON_CHG_VREGOK_11        =       11;
	public static final int FSM_STATE_ATC_PAUSE_13            =       13;
	public static final int FSM_STATE_FAST_CHG_PAUSE_14       =       14;
	public static final int FSM_STATE_TRKL_CHG_PAUSE_15       =       15;
	public static final int FSM_STATE_START_BOOT              =       20;
	public static final int FSM_STATE_FLCB_VREGOK             =       21;
	public static final int FSM_STATE_FLCB                    =       22;

    /**
     * The cable codes run without gaps from NO_CABLE = 0 to INVALID_CABLE = 6.
     */
    public static final int NO_CABLE = 0;
    public static final int STANDARD_CABLE = 1;
    public static final int FACTORY_CABLE = 2;
    public static final int TA_CABLE = 3;
    public static final int WIRELESS_CABLE = 4;
    public static final int UNKNOWN_CABLE = 5;
    public static final int INVALID_CABLE = 6;

	/**
	 * Fixes the second native argument at 0.
	 */
	public int Sky_ctrl_fingerprint(int enable)
	{
		return java_sky_ctrl_fingerprint(enable, 0);
	}

	/**
	 * Sends 0 as the second argument; Sky_Ctrl_Touch_With_Arg below passes the caller's value
	 * instead.
	 */
	public int Sky_Ctrl_Touch(int enable)
	{
		return java_sky_ctrl_touch(enable, 0);
	}

	public int Sky_Ctrl_Touch_With_Arg(int enable, int args)
	{
		return java_sky_ctrl_touch(enable, args);
	}

	public int Sky_Ctrl_PatternUnlock(int enable)
	{
		return java_sky_ctrl_patternunlock(enable);
	}

	public int Sky_Ctrl_PDL(int enable)
	{
		return java_sky_ctrl_pdl(enable);
	}

	/**
	 * The native call is void, so this wrapper has no status to return.
	 */
	public void Sky_Ctrl_Efs_Erase(int enable)
	{
		java_sky_ctrl_efs_erase(enable);
	}

	public int Sky_Ctrl_DebugMessage(int cmd, int type)
	{
		return java_sky_ctrl_DebugMessage(cmd, type);
	}

	public int Sky_Ctrl_OJ(int enable)
	{
		return java_sky_ctrl_oj(enable);
	}

	public int Sky_Ctrl_Dialer_App(int enable)
	{
		return java_sky_ctrl_dialer_app(enable);
	}

	public int Sky_Ctrl_Set_Test_Reboot(int cmd)
	{
		return java_sky_ctrl_set_test_reboot(cmd);
	}

	public int Sky_Ctrl_Get_Test_Reboot()
	{
		// Always queries with argument 0; the caller supplies nothing.
		return java_sky_ctrl_get_test_reboot(0);
	}

	public int Sky_Ctrl_Led(int enable)
	{
		return java_sky_ctrl_led(enable);
	}

	public int Sky_Ctrl_Lcd(int enable, int reset_start) {
		// Logs both arguments at warn level before the call, so the request shows in the log even
		// if the native call does not return.
		Log.w(TAG, "[LIVED] Sky_Ctrl_Lcd cmd="+enable+", param="+reset_start);
		return java_sky_ctrl_lcd(enable, reset_start);
	}

	public int Sky_Ctrl_Charger_Plugged(int action) {
		return java_sky_ctrl_charger_plugged(action);
	}

	public int Sky_Ctrl_Earjack_Plugged(int action) {
		return java_sky_ctrl_earjack_plugged(action);
	}

	public int Sky_Ctrl_Touch_cal_ctrl(int action) {
		return java_sky_ctrl_touch_cal_ctrl(action);
	}

	/**
	 * The native int is widened to long, so the value stays within the int range of -2147483648 to
	 * 2147483647.
	 */
	public long Sky_ctrl_device_event_time_get( int cmd )
	{
		return java_sky_ctrl_device_event_time_get( cmd );
	}

	public int Sky_Ctrl_Gpio_Set(int gpio_num)
	{
		return java_sky_ctrl_gpio_set(gpio_num);
	}

	public int Sky_Ctrl_Get_Curr_Gpio( int gpio_num )
	{
		return java_sky_ctrl_get_curr_gpio( gpio_num );
	}
	
	public int Sky_Ctrl_Get_Sleep_Gpio( int gpio_num )
	{
		return java_sky_ctrl_get_sleep_gpio( gpio_num );
	}

	public int Sky_Ctrl_Touch_Area(int action) {
		return java_sky_ctrl_touch_area(action);
	}

	public int Sky_Ctrl_GetUimStatus()
	{
		return java_sky_ctrl_GetUimStatus();
	}

	public int Sky_Ctrl_UimDetectCountTest( int action )
	{
		return java_sky_ctrl_UimDetectCountTest( action );
	}

	public int Sky_Ctrl_Self_Upgrade(int enable)
	{
		return java_sky_ctrl_self_upgrade(enable);
	}

	public int Sky_Ctrl_Write_Device(String devfile, int data)
	{
		// Logs under the literal tag Sky_ctrl_drv rather than TAG, so these lines carry a
		// different tag from the LCD log above.
		Log.w("Sky_ctrl_drv", "Sky_Ctrl_Write_Device :  " + devfile + "("+data+")");
		return java_sky_ctrl_write_device( devfile, data);
	}

	public int Sky_Ctrl_Read_Device(String devfile)
	{
		return java_sky_ctrl_read_device(devfile);
	}

	public int Sky_Ctrl_Self_Gyroscope(int enable)
	{
		return java_sky_ctrl_self_Gyroscope(enable);
	}

	public int Sky_Ctrl_Get_Result_Gyroscope()
	{
		// Like Sky_Ctrl_Get_Test_Reboot, this always sends a fixed 0 argument.
		return java_sky_ctrl_Result_Gyroscope(0);
	}

	public int Sky_Ctrl_Battery(int enable)
	{
		return java_sky_ctrl_Battery(enable);
	}

	public int Sky_Ctrl_Get_Battery(int enable)
	{
		return java_sky_ctrl_get_Battery(enable);
	}

	public int Sky_Ctrl_Touch_Update(int enable, byte[] mfsl_version)
	{
		// The version byte array goes to native code by reference, with no copy or length check
		// here.
		return java_sky_ctrl_touch_update(enable, mfsl_version);
	}

	public long Sky_Ctrl_Read_Rtc()
	{
		// Returns the native long directly, unlike Sky_ctrl_device_event_time_get, whose long
		// comes from an int.
		return java_sky_ctrl_read_rtc();
	}

	public int Sky_Ctrl_Usb_Manager_Set_Value(int enable)
	{
		// Each USB wrapper from here passes its int, named enable whatever it holds, straight
		// through and returns the native int.
		return java_sky_ctrl_usb_manager_set_value(enable);
	}

	public int Sky_Ctrl_Usb_Manager_Get_Value(int enable)
	{
		return java_sky_ctrl_usb_manager_get_value(enable);
	}

	public int Sky_Ctrl_Usb_Manager_Set_Default_Value(int enable)
	{
		return java_sky_ctrl_usb_manager_set_default_value(enable);
	}

	public int Sky_Ctrl_Usb_Cdfree_Control_Set_Value(int enable)
	{
		return java_sky_ctrl_usb_cdfree_control_set_value(enable);
	}

	public int Sky_Ctrl_Usb_Carrier_Control_Set_Value(int enable)
	{
		return java_sky_ctrl_usb_carrier_control_set_value(enable);
	}

	public int Sky_Ctrl_Usb_Factory_Mode_Get_Value(int enable)
	{
		return java_sky_ctrl_usb_factory_mode_get_value(enable);
	}

	public int Sky_Ctrl_Usb_Factory_Mode_Set_Value(int enable)
	{
		return java_sky_ctrl_usb_factory_mode_set_value(enable);
	}

	public String Sky_Ctrl_Android_Property_Get_Value(String enable)
	{
		// The String parameter, named enable, is the only argument given to the native property
		// getter, and its String result is returned as is.
		return java_sky_ctrl_android_property_get_value(enable);
	}

	public int Sky_Ctrl_Android_Property_Set_Value(String name, String data)
	{
		return java_sky_ctrl_android_property_set_value(name, data);
	}

	public int Sky_Ctrl_Usb3_Debug_Mask_Set_Value(int masktype, int value)
	{
		// The mask setter takes two ints, while the getter below takes only masktype and returns a
		// String.
		return java_sky_ctrl_usb3_debug_mask_set_value(masktype, value);
	}

	public String Sky_Ctrl_Usb3_Debug_Mask_Get_Value(int masktype)
	{
		return java_sky_ctrl_usb3_debug_mask_get_value(masktype);
	}

	public int Sky_Ctrl_Smart_Dm_Set_Value(int enable)
	{
		return java_sky_ctrl_smart_dm_set_value(enable);
	}

	public int Sky_Ctrl_Smart_Dm_Get_Value()
	{
		return java_sky_ctrl_smart_dm_get_value();
	}

	public int Sky_TouchConfig_debug(int cmd, int[] data)
	{
		// The int array is handed to native code as is, together with the command.
		return java_TouchConfig_debug(cmd, data);
	}

	public int Sky_Ctrl_Set_Cabc(String param)
	{
		return java_sky_ctrl_set_cabc(param);
	}

	public String Sky_Ctrl_Get_Cabc()
	{
		return java_sky_ctrl_get_cabc();
	}

	public int Sky_Ctrl_Set_Sharpness(int enable)
	{
		return java_sky_ctrl_set_sharpness(enable);
	}

	public int Sky_Ctrl_Get_Sharpness()
	{
		return java_sky_ctrl_get_sharpness();
	}

	public int Sky_Ctrl_Send_Cmds(int rw, int[] param)
	{
		// Like Sky_TouchConfig_debug, this sends an int selector named rw plus an int array, with
		// no length or null check on the Java side.
		return java_sky_ctrl_send_cmds(rw, param);
	}

	public int Sky_Ctrl_Set_Cmds(String param)
	{
		return java_sky_ctrl_set_cmds(param);
	}

	public String Sky_Ctrl_Get_Cmds()
	{
		return java_sky_ctrl_get_cmds();
	}

	public int Sky_Ctrl_Set_Backlight_Cmds(String param)
	{
		return java_sky_ctrl_set_backlight_cmds(param);
	}

	public int Sky_Ctrl_Mdm_Prevent_Upgrade(int param)
	{
		return java_sky_ctrl_mdm_prevent_upgrade(param);
	}

	public int Sky_Ctrl_Set_Eco(int enable)
	{
		return java_sky_ctrl_set_eco(enable);
	}

	public int Sky_Ctrl_Get_Eco()
	{
		return java_sky_ctrl_get_eco();
	}  

}
