/*
 * Exposes call settings stored in the skycallmode provider as name and value text rows, with the
 * KEY constants serving as names. Reads go through getString, which scans the whole table, and
 * getInt parses its result. Writes go through putString, and putInt converts the number to decimal
 * text first. Writes only update existing rows, so a name must already be in the table before it
 * can be set. The class implements SKYSettingsInterface through an instance method that forwards
 * to the static reader.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;

import com.almero.providers.SKYSettingsInterface;

public class SKYCallmode implements SKYSettingsInterface
{
    public static final String AUTHORITY                  = "skycallmode_set";
    public static final Uri    CONTENT_URI                = Uri
            .parse("content://" + AUTHORITY + "/skycallmode");

    /**
     * Each setting is one row: KEY_NAME holds one of the key strings below and KEY_VALUE holds its
     * value as text.
     */
    public static final String KEY_ID                     = "_id";
    public static final String KEY_NAME                   = "name";
    public static final String KEY_VALUE                  = "value";

    public static final String KEY_CM_LOCAL_NUMBER_MODE   = "local_number_mode";
    public static final String KEY_CM_LOCAL_NUMBER        = "local_number";
    public static final String KEY_CM_CALLING_AOT_OPTION  = "calling_aot_option";
    public static final String KEY_CM_AUTO_EARMIC_MODE    = "auto_earmic_mode";
    public static final String KEY_CM_AUTO_ANSWER         = "auto_answer";
    public static final String KEY_CM_RING_VIB_TIME       = "ring_and_vib_time";
    public static final String KEY_CM_AUTO_ANSWER_MODE    = "auto_answer_mode";
    public static final String KEY_CM_CALL_ACCEPT_REJECT_MODE    
                                     = "accept_and_reject_mode";
    public static final String KEY_CM_CALL_ACCEPT_REJECT_MESSAGE
                                      = "accept_and_reject_msg";
    public static final String KEY_SOCKET_DATA_CALL_ENABLE_SKT
                                      = "socket_data_call_enable_skt";
    public static final String KEY_CM_OUTGOING_INTERNATIONAL_SET
                                      = "outgoing_international";
    public static final String KEY_CM_OUTGOING_060_700_SET
                                      = "outgoing_060_700";
    public static final String KEY_CM_CALL_WAITING_SOUND_SET
                                      = "call_waing_sound";
    
    public static final String KEY_CM_CLI_RESTRICTION                     = "cli_restriction";
    
    // SKT VoIP
    public static final String KEY_VOIP_MODE 			  = "voip_mode";
    public static final String KEY_VOIP_RECEIVE_ONOFF     = "voip_receive_onoff";
    public static final String KEY_VOIP_RECEIVE_TYPE      = "voip_receive_type";
    public static final String KEY_VOIP_RECEIVE_NUMBER    = "voip_receive_number";
    public static final String KEY_VOIP_SEND_TYPE         = "voip_send_type";
    public static final String KEY_CM_AUTO_REDIAL_MODE = "auto_redial_mode";
    public static final String KEY_VOIP_CALL_PRIORITY 	  = "call_priority";
    
    public static final String KEY_CM_CALL_WAITING_VOLUME = "call_waitng_volume";
    public static final String KEY_CM_CALL_MUTE_MODE      = "call_mute_mode";
    
    // Call receive by hard key
    public static final String KEY_CM_CALL_RECEIVE_BY_SEARCH_KEY
                                                          = "call_receive_by_search_key";
    
    // Bluetooth automatic reception mode
    public static final String KEY_CM_BLUETOOTH_AUTO_RECEIVE
                                                          = "bluetooth_auto_receive";
    
    // HD voice settings
    public static final String KEY_HD_VOICE_SETTINGS      = "hd_voice_settings";
    public static final String KEY_KT_HD_VOICE_ONOFF      = "kt_hd_voice_onoff";
    public static final String KEY_BU_HD_VOICE_SETTINGS   = "bu_hd_voice_settings";
    public static final String KEY_BU_KT_HD_VOICE_ONOFF   = "bu_kt_hd_voice_onoff";
    public static final String KEY_HD_VOICE_ABLE_NOTIFY   = "hd_voice_able_notify";
    public static final String KEY_HD_VOICE_USER          = "hd_voice_user";
    
    public static final String KEY_IS_ROAMING             = "is_roaming";
    public static final String KEY_IS_KT_USIM             = "is_kt_usim";

    
    public static final int VALUE_HD_VOICE_SET_VOLTE      = 0;
    public static final int VALUE_HD_VOICE_SET_3G         = 1;
    
    // Incoming international call
    public static final String KEY_REJECT_INTERNATIONAL_CALL = "reject_international_call";
    public static final String KEY_NOTIFY_INTERNATIONAL_CALL = "notify_international_call";
    // Caller ID settings
    public static final String KEY_CALLER_NUMBER = "caller_number";
    public static final int 	VALUE_CALLER_NETWOKR_DEFAULT 		  = 0;
    public static final int 	VALUE_CALLER_SHOW_NUMBER				  = 1;
    public static final int 	VALUE_CALLER_HIDE_NUMBER 	    	    = 2;
    
    public static final String KEY_CALL_RECEIVE_BY_HARD_KEY = "call_receive_by_hard_key";
    
    // Block mode settings
    public static final String KEY_BLOCK_MODE = "block_mode";
    public static final String KEY_BLOCK_TIMER_MODE = "block_timer_mode";
    public static final String KEY_BLOCK_START_HOUR_OF_DAY = "block_start_hour_of_day";
    public static final String KEY_BLOCK_START_MINUTE = "block_start_minute";
    public static final String KEY_BLOCK_END_HOUR_OF_DAY = "block_end_hour_of_day";
    public static final String KEY_BLOCK_END_MINUTE = "block_end_minute";
    public static final String KEY_BLOCK_REPEATED_CALL = "block_repeated_call";
    
    // KT EarMic setting
    public static final String KEY_EARMIC_TIMER = "earmic_timer";

    // Quick connection
    public static final String KEY_VIB_ALERT_WHEN_CONNECTED = "vib_alert_when_connected";

    // KT : Set a message for rejected call
    public static final String KEY_KT_PHRASE_SETTINGS = "kt_phrase_settings";

	// SKT : Set a call mode
	public static final String KEY_SKT_CALL_MODE ="skt_call_mode";	

    /**
     * Instance entry point for SKYSettingsInterface; it adds nothing beyond getString.
     */
    public String SKYCallmode_getValue(ContentResolver cr, String name)
    {
        return SKYCallmode.getString(cr, name);
    }

    // Scans the rows for the given name; returns null if it is not found
    public static synchronized String getString(ContentResolver resolver,
            String name)
    {
        String strValue = null;

        // The query has no selection, so every row is fetched and the name is matched in Java.
        Cursor cur = resolver.query(CONTENT_URI, null, null, null, null);
        if( cur == null )
            return null;

        // An empty table returns null here, before any column is read.
        if( !cur.moveToFirst() )
        {
            cur.close();
            return null;
        }
        while (true)
        {
            String strTemp = cur.getString(cur.getColumnIndex(KEY_NAME));
            // Stops at the first row whose name matches ignoring case, so a request for
            // AUTO_ANSWER finds the row named auto_answer; later rows with the same name are never
            // seen.
            if( strTemp.equalsIgnoreCase(name) )
                break;

            // isLast is checked before moving so the loop ends on the final row instead of
            // stepping past it.
            if( cur.isLast() )
            {
                cur.close();
                return null;
            }

            cur.moveToNext();
        }

        strValue = cur.getString(cur.getColumnIndex(KEY_VALUE));

        if( cur != null )
            cur.close();

        return strValue;
    }

    /**
     * Parses the stored text as an int, so the text 3 gives 3. A missing name makes getString
     * return null, which Integer.parseInt rejects with NumberFormatException. Both a missing row
     * and non-numeric text therefore surface as SettingNotFoundException.
     */
    public static int getInt(ContentResolver resolver, String name)
            throws Settings.SettingNotFoundException
    {
        String v = getString(resolver, name);
        try
        {
            return Integer.parseInt(v);
        }
        catch (NumberFormatException e)
        {
            throw new Settings.SettingNotFoundException(name);
        }
    }

    /**
     * Updates rows whose name equals name and never inserts, so an unknown name changes nothing
     * yet still returns true. False comes only from an SQLException.
     */
    public static synchronized boolean putString(ContentResolver cr,
            String name, String value)
    {
        String where = KEY_NAME + "=?";
        String[] whereArgs = { name };

        try
        {
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, name);
            values.put(KEY_VALUE, value);

            cr.update(CONTENT_URI, values, where, whereArgs);
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Stores the decimal text of value, so -1 becomes the text -1, which getInt parses back.
     */
    public static boolean putInt(ContentResolver cr, String name, int value)
    {
        return SKYCallmode.putString(cr, name, Integer.toString(value));
    }
}
