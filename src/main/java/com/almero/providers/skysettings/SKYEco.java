package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;

public class SKYEco {
	public static final String AUTHORITY = "skyeco_set";
	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/skyeco");
	public static final String KEY_ID = "_id";   // KEY에 대한 아이디
	public static final String KEY_NAME = "name";  // KEY_NAME Column
	public static final String KEY_VALUE = "value";  // KEY_VALUE Column
	
	/**
     * Global eco config
     */
    
    // main setting
    public static final String ECO_MODE_ENABLE = "eco_mode_enable";
    public static final String ECO_BATT_LEV_CHECK_ENABLE = "eco_batt_lev_check_enable";
    public static final String ECO_BATT_LEVEL = "eco_batt_level";

    // Eco setting option
    public static final String ECO_OPTION_CPU = "eco_option_cpu";
    public static final String ECO_OPTION_WIFI = "eco_option_wifi";
    public static final String ECO_OPTION_BT = "eco_option_bt";
    public static final String ECO_OPTION_GPS = "eco_option_gps";
    public static final String ECO_OPTION_NFC = "eco_option_nfc";
    public static final String ECO_OPTION_HAPTIC = "eco_option_haptic";
    public static final String ECO_OPTION_BG_DATA = "eco_option_bg_data";
    public static final String ECO_OPTION_TIMEOUT = "eco_option_timeout";
    public static final String ECO_OPTION_BRIGHTNESS = "eco_option_brightness";
    public static final String ECO_OPTION_BR_LEVEL = "eco_option_br_level";
    public static final String ECO_OPTION_BR_MODE = "eco_option_br_mode";

    // eco setting backup value
    public static final String ECO_BACKUP_CPU = "eco_backup_cpu";
    public static final String ECO_BACKUP_WIFI = "eco_backup_wifi";
    public static final String ECO_BACKUP_BT = "eco_backup_bt";
    public static final String ECO_BACKUP_GPS = "eco_backup_gps";
    public static final String ECO_BACKUP_NFC = "eco_backup_nfc";
    public static final String ECO_BACKUP_SOUND_OLD = "eco_backup_sound_old";
    public static final String ECO_BACKUP_HAPTIC_OLD = "eco_backup_haptic_old";
    public static final String ECO_BACKUP_BG_DATA_OLD = "eco_backup_bg_data_old";
    public static final String ECO_BACKUP_TIMEOUT_OLD = "eco_backup_timeout_old";
    public static final String ECO_BACKUP_BRIGHTNESS_OLD = "eco_backup_brightness_old";
    /**
     * The stored key has a double underscore, so code must use this constant rather than retype
     * the name.
     */
    public static final String ECO_BACKUP_BRIGHTNESS_MODE_OLD = "eco_backup_brightness__mode_old";

    // ECO Session
    public static final String ECO_SESSION_ON = "eco_session_on";//Eco Start/Stop variable
    public static final String ECO_POWER_CONNECTED = "eco_power_connected"; // AC Power check variable
    public static final String ECO_POWER_LEVEL = "eco_power_level";
    public static final String ECO_NOBUTTON_CLICKED = "eco_nobutton_clicked";//No button clicked
    public static final String ECO_BACKUP_BRIGHTNESS_AUTO = "eco_backup_brightness_auto";
    
    // Eco value
    public static final boolean DEFAULT_ECO_MODE_ENABLE = false;
    public static final boolean DEFAULT_ECO_BATT_LEV_CHECK_ENABLE = false;
    public static final int DEFAULT_ECO_BATT_LEVEL = 30;
    public static final boolean DEFAULT_ECO_OPTION_CPU = false;
    public static final boolean DEFAULT_ECO_OPTION_WIFI = true;
    public static final boolean DEFAULT_ECO_OPTION_BT = true;
    public static final boolean DEFAULT_ECO_OPTION_GPS = true;
    public static final boolean DEFAULT_ECO_OPTION_NFC = true;
    public static final boolean DEFAULT_ECO_OPTION_HAPTIC = true;
    public static final boolean DEFAULT_ECO_OPTION_BG_DATA = true;
    public static final boolean DEFAULT_ECO_OPTION_TIMEOUT = true;
    public static final boolean DEFAULT_ECO_OPTION_BR = true;
    public static final boolean DEFAULT_ECO_SESSION_ON = false;
    public static final boolean DEFAULT_ECO_NOBUTTON_CLICKED = false;

    /**
     * Queries all rows and returns the value of the first row whose name equals name ignoring
     * case, or null if there is no cursor, no rows or no match. With rows (eco_mode_enable, true)
     * and (eco_batt_level, 30), asking for eco_batt_level skips row one, breaks on row two and
     * returns "30".
     */
    public static synchronized String getString(ContentResolver cr, String name) {
       
    	//Cursor 생성
        Cursor cur = cr.query(CONTENT_URI, null, null, null, null);
 
        //데이타가 없으면 return null;
        if(cur == null) return null;
 
        //첫번째 Record로 이동한다.
        if(!cur.moveToFirst()){
        	cur.close();
        	return null;
        }
        String strTemp = null;
 
        // 검색된 레코드에서 KEY_NAME 비교해서 동일하지 확인
        do{
        	strTemp = cur.getString(cur.getColumnIndex(KEY_NAME));
        	// 동일하면 break
	        if(strTemp.equalsIgnoreCase(name)){
	        	break;
	        }
	        
	        //마지막 Record 이면 return null
	        if(cur.isLast()){
	            //Cursor객체 close
	        	if(cur != null) cur.close();
	            return null;
	        }
        }
        while(cur.moveToNext());
 
        //Column Value 얻어오기
        strTemp = cur.getString(cur.getColumnIndex(KEY_VALUE));
        
        //Cursor객체 close
        if(cur != null) cur.close();
        
        return strTemp;
    }
    
    /**
     * A missing row makes getString return null, and Integer.parseInt(null) throws
     * NumberFormatException just as text like "abc" does, so both become SettingNotFoundException
     * carrying the name.
     */
    public static synchronized int getInt(ContentResolver cr, String name) throws Settings.SettingNotFoundException {
        String v = getString(cr, name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Settings.SettingNotFoundException(name);
        }
    }
 
    /**
     * Only the exact text "true" gives true; a missing row, "TRUE" or "1" all give false.
     */
    public static synchronized boolean getBoolean(ContentResolver cr, String name) {
        String v = getString(cr, name);

		try {
			if (v != null) {
				if (v.equals("true"))
					return true;
				else // v is "false"
					return false;
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}

    }
    
    /**
     * Updates the value of the existing row with the given name.
     * 
     * @param cr The ContentResolver to access.
     * @param name The name of the setting to modify.
     * @param value The new value for the setting.
     * @return true if the value was set, false on database errors
     */
    public static synchronized boolean putString(ContentResolver cr, String name, String value) {
    	// sqlEscapeString quotes the name and doubles inner quotes, so ECO_MODE_ENABLE gives name=
    	// 'eco_mode_enable'.
    	String where = KEY_NAME + "= " + DatabaseUtils.sqlEscapeString(name);
    	
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, name);
            values.put(KEY_VALUE, value);
            
            // The row count from update is ignored, so true means only that no SQLException was
            // thrown, even if no row had this name.
            cr.update(CONTENT_URI, values, where, null);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
    
    /**
     * Stores the decimal text of value, e.g. 30 becomes "30", which getInt parses back.
     */
    public static boolean putInt(ContentResolver cr, String name, int value) {
        return putString(cr, name, Integer.toString(value));
    }
}
