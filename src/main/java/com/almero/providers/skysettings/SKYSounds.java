/*
 * Reads and writes name/value sound settings in a content provider table, and seeds missing
 * default ringtone, alarm and notification entries. getString finds the row for a name and returns
 * its value column, getInt parses that value, and putString/putInt update the row whose name
 * matches. checkDefaultRingtone is gated by a persistent system property. For each absent system
 * settings entry it calls initMediaField, which looks up an audio file named by a read-only
 * property in the internal media store and stores that file's content URI in system settings;
 * initSKYSoundField stores such a URI in this table instead. getString, putString and the helpers
 * are static synchronized, so within one process they serialize on the class object.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

public class SKYSounds {
	
	/**
	 * Matches the eight entries of SKYVIB_DEGREE; both fields are non-final, so a change to one
	 * must be mirrored in the other.
	 */
	static public int SKYVIB_DEGREE_SIZE = 8;
	static public int SKYVIB_DEGREE[] = { 0, 1, 3, 5, 7, 9, 11, 13 };
    
	public static final String AUTHORITY = "skysounds_set";
    public static final Uri    CONTENT_URI = Uri.parse("content://skysounds_set/skysounds");
    public static final String KEY_ID		= "_id";
	public static final String KEY_NAME		= "name";
	public static final String KEY_VALUE	= "value";
	
	/**
	 * Each String key names a row in the table, the int constants after it are the values stored
	 * for that key, and the _DEFAULT constant repeats one of them; here the default 0 is the same
	 * as BELL_TIME_DURATION_COUTINUE.
	 */
	public static final String BELL_TIME_DURATION								= "bell_time_duration";
	public static final int BELL_TIME_DURATION_COUTINUE							= 0;
	public static final int BELL_TIME_DURATION_5_SEC							= 1;
	public static final int BELL_TIME_DURATION_10_SEC							= 2;
	public static final int BELL_TIME_DURATION_15_SEC							= 3;
	public static final int BELL_TIME_DURATION_DEFAULT							= 0;

	public static final String VIBRATION_PATTERN							    = "vibration_pattern";
	public static final int VIBRATION_PATTERN_NORMAL							= 0;
	public static final int VIBRATION_PATTERN_GETTING_LONGER					= 1;
	public static final int VIBRATION_PATTERN_GETTING_SHORTER					= 2;
	public static final int VIBRATION_PATTERN_LONGER_SHORTER					= 3;
	public static final int VIBRATION_PATTERN_SHORTER_LONGER					= 4;
	public static final int VIBRATION_PATTERN_DEFAULT							= 0;

	public static final String VIBRATION_LEVEL									= "vibration_level";
	public static final int	VIBRATION_LEVEL_DEFAULT								= 5;

	public static final String TOUCH_VIBRATION_LEVEL							= "touch_vibration_level";
	public static final int TOUCH_VIBRATION_LEVEL_DEFAULT						= 1;

	public static final String SKY_KEYBOARD										= "sky_keyboard";
	public static final int SKY_KEYBOARD_DEFAULT								= 2;

	public static final String DIAL_TONE										= "dial_tone";
	public static final int	DIAL_TONE_MUTE										= 0;
	public static final int	DIAL_TONE_SYNTHESIZER								= 1;
	public static final int	DIAL_TONE_CLASSIC									= 2;
	public static final int	DIAL_TONE_CLARINET									= 3;
	public static final int	DIAL_TONE_HARP										= 4;
	public static final int	DIAL_TONE_GAYAGEUM									= 5;
	public static final int	DIAL_TONE_DOREMI									= 6;
	public static final int	DIAL_TONE_DRUMSET									= 7;
	public static final int	DIAL_TONE_VOICE										= 8;
	/**
	 * The default equals DIAL_TONE_VOICE, both 8.
	 */
	public static final int DIAL_TONE_DEFAULT									= 8;

    public static final String DIAL_TONE_BACKUP									= "dial_tone_backup";

	public static final String ALERT_DIALOG_SOUND_PATH							= "alert_dialog_sound_path";
	public static final String ALERT_DIALOG_SOUND_PATH_DEFAULT					= "/system/media/audio/messagebox/chime.ogg";

	public static final String CALL_CONNECTION_SOUND_PATH						= "call_connection_sound_path";
	public static final String CALL_CONNECTION_SOUND_PATH_DEFAULT				= "/system/media/audio/callconnect/sound1.ogg";

    public static final String VTCALL_CONNECTION_SOUND_PATH                     = "vtcall_connection_sound_path";
    public static final String VTCALL_CONNECTION_SOUND_PATH_DEFAULT             = "/system/media/audio/callconnect_vt/sound1_vt.ogg";

	public static final String LOW_BATTERY_SOUND_PATH							= "low_battery_sound_path";
	public static final String LOW_BATTERY_SOUND_PATH_DEFAULT					= "/system/media/audio/lowbattery/beep2.ogg";

	public static final String LOW_BATTERY_SOUND_TYPE							= "low_battery_sound_type";
	public static final int LOW_BATTERY_SOUND_TYPE_NONE							= 0;
	public static final int LOW_BATTERY_SOUND_TYPE_BEEP_1						= 1;
	public static final int LOW_BATTERY_SOUND_TYPE_BEEP_2						= 2;
	public static final int LOW_BATTERY_SOUND_TYPE_BEEP_3						= 3;
	public static final int LOW_BATTERY_SOUND_TYPE_CUTE							= 4;
	public static final int LOW_BATTERY_SOUND_TYPE_VOICE						= 5;
	/**
	 * The default equals LOW_BATTERY_SOUND_TYPE_CUTE, both 4.
	 */
	public static final int LOW_BATTERY_SOUND_TYPE_DEFAULT						= 4;
	
	public static final String RINGTONE_VIDEO_URI 								= "ringtone_video_uri";	 // video call ringtone
	public static final String RINGTONE_VOIP_URI 								= "ringtone_voip_uri";	 // voip ringtone
	
	public static final String LISTSCROLL_EFFECT								= "listscrll_effect";
	public static final String RINGTONE_MODE									= "ringtone_mode";
	public static final String RINGTONE_PATH									= "ringtone_path";
	public static final String RINGTONE_PATH_DEFAULT							= "/system/media/audio/ringtones/sky_ringtone/Default_Ring.ogg";
	public static final String DIALING_SOUND_PATH								= "dialing_sound_path";
	public static final String DIALING_SOUND_PATH_DEFAULT						= "/system/media/audio/keytone/doremi/doremi_1.ogg";

	public static final String NO_SERVICE_SOUND_PATH							= "no_service_sound_path";
	/**
	 * The default is the four-character text "null", not a Java null, so a caller comparing
	 * against null will not see it as unset.
	 */
	public static final String NO_SERVICE_SOUND_PATH_DEFAULT					= "null";

	public static final String MINUTE_REMINDER_SOUND_PATH						= "minute_reminder_sound_path";
	public static final String MINUTE_REMINDER_SOUND_PATH_DEFAULT				= "/system/media/audio/callconnect/sound1.ogg";

	public static final String ABSENCE_NOTIFY_BELLKIND_PATH 					= "absence_notify_bellkind_path";
	public static final String ABSENCE_NOTIFY_BELLKIND_PATH_DEFAULT 			= "null";
	/**
	 * The stored key text differs from the constant's name, so lookups must go through the
	 * constant rather than a key built from the name.
	 */
	public static final String QSOUND_EXTREME_VOLUME_MODE						= "speaker_high_volume_mode";
	public static final String NOTIFICATION_SOUND_WHEN_CONNECTING_CABLE			= "notification_sound_when_connecting_cable";
	/**
	 * Stored as the text "1", so getInt on this key parses it to 1.
	 */
	public static final String NOTIFICATION_SOUND_WHEN_CONNECTING_CABLE_DEFAULT	= "1";
	
	/**
	 * Returns the value of the first row whose name equals name, ignoring case. It returns null
	 * for a null cursor, an empty result or no exact match.
	 */
	public synchronized static String getString(ContentResolver cr, String name) {
		String	strValue = null;
		String		strTemp;
		
		// LIKE treats _ and % as wildcards, so a name such as bell_time_duration can also match
		// other rows; the loop below therefore compares each row's name again.
		String selString = SKYSounds.KEY_NAME + " LIKE ?";
		Cursor cur = cr.query(SKYSounds.CONTENT_URI, null, selString, new String[] { String.valueOf(name) }, null); 
		if(cur == null) return null;
	    if (!cur.moveToFirst()) {									// 제일 앞으로 커서 이동.
	    	cur.close();
	    	return null;
	    }
	    do {
	    	strTemp = cur.getString(cur.getColumnIndex(KEY_NAME));
			if(strTemp.equalsIgnoreCase(name)){
				break;
			}
			// On the last row with no exact match the cursor is closed and null returned, so the
			// code after the loop runs only after a break, with the cursor on the matching row.
			if (cur.isLast()) {
				if(cur != null) cur.close();
			    return null;
			}
	    } while (cur.moveToNext() );

		// Reads the value from the row where the break left the cursor.
		strValue = cur.getString(cur.getColumnIndex(KEY_VALUE));
		
		if(cur != null) cur.close();

		return strValue;
	}

    /**
     * A missing row makes getString return null, and Integer.parseInt(null) throws
     * NumberFormatException. Both a missing row and a non-numeric value therefore surface as
     * SettingNotFoundException naming the key.
     */
    public static int getInt(ContentResolver cr, String name)
            throws Settings.SettingNotFoundException {
        String v = getString(cr, name);
        try {
			return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Settings.SettingNotFoundException(name);
        }
    }
    
    /**
     * Only updates existing rows whose name equals name, and no row is inserted, so a name absent
     * from the table stays absent while the method still returns true. The count returned by
     * update is not examined; false results only from an SQLException.
     */
    public synchronized static boolean putString(ContentResolver cr, String name, String value) {
		boolean ret = true;
		String where = SKYSounds.KEY_NAME + "= ?";
		try {
			ContentValues values = new ContentValues();

			values.put(KEY_NAME, name);
			values.put(KEY_VALUE, value);

			cr.update(SKYSounds.CONTENT_URI, values, where, new String[] { String.valueOf(name) });
		} catch (SQLException e) {
			ret = false;
		}

		return ret;
	}
    
    /**
     * Stores the value as decimal text, for example 5 becomes "5", which getInt parses back to 5.
     */
    public static boolean putInt(ContentResolver cr, String name, int value) {
        return putString(cr, name, Integer.toString(value));
    }

    /**
     * Returns at once when the persistent property is "1". Otherwise it fills in each missing
     * default in order: ringtone, alarm, then notification. The property is set only if no step
     * failed. Any failed init returns early without setting it, so the whole check repeats on the
     * next call.
     */
    public synchronized static void checkDefaultRingtone(ContentResolver resolver) 
    {
    	
    	String check = SystemProperties.get("persist.sys.sso.check.ringtone") ;
    	
    	Log.e("SKYSounds","checkDefaultRingtone()") ;
    	
    	if ( check != null && "1".equalsIgnoreCase(check) )
    	{
    		//already checked!!!
    		Log.e("SKYSounds","SystemProperties.get(persist.sys.sso.check.ringtone => "+check) ;
    		return ;
    	}
    	
    	// Ring Tone	
    	if( checkExistField(resolver, Settings.System.RINGTONE) == false )
    	{
    		Log.e("SKYSounds","cannot find Settings.System.RINGTONE") ;
    		if ( initMediaField(resolver, Settings.System.RINGTONE) == false )
    		{
    			Log.e("SKYSounds","Failed to init Settings.System.RINGTONE") ;
    			return ;
    		}
    		
    		if ( initSKYSoundField(resolver, SKYSounds.RINGTONE_VIDEO_URI) == false )
    		{
    			Log.e("SKYSounds","Failed to init SKYSounds.RINGTONE_VIDEO_URI") ;
    			return ;
    		}
    		if (initSKYSoundField(resolver, SKYSounds.RINGTONE_VOIP_URI) == false) 
    		{
    			Log.e("SKYSounds", "Failed to init SKYSounds.RINGTONE_VOIP_URI");
    			return;
    		}
    	} //end of if ( checkExistField(resolver, Settings.System.RINGTONE) == false )
    		
    	// Alarm Ring Tone	
    	if( checkExistField(resolver, Settings.System.ALARM_ALERT ) == false )
        {
        	Log.e("SKYSounds","cannot find Settings.System.ALARM_ALERT") ;
        	if ( initMediaField(resolver, Settings.System.ALARM_ALERT) == false )
        	{
        		Log.e("SKYSounds","Failed to init Settings.System.ALARM_ALERT") ;
        		return ;
        	}
        }

    	// Notification Ring Tone	
    	if( checkExistField(resolver, Settings.System.NOTIFICATION_SOUND) == false )
    	{
        	Log.e("SKYSounds","cannot find Settings.System.NOTIFICATION_SOUND") ;
        	if ( initMediaField(resolver, Settings.System.NOTIFICATION_SOUND) == false )
        	{
        		Log.e("SKYSounds","Failed to init Settings.System.NOTIFICATION_SOUND") ;
        		return ;
        	}
        }
    	
    	// Reached only when every needed init succeeded; marks the check as done so later calls
    	// stop at the first test.
    	SystemProperties.set("persist.sys.sso.check.ringtone", "1") ;
    }
    
    /**
     * True when system settings hold at least one row whose name equals name. A null cursor or a
     * zero count counts as absent.
     */
    private synchronized static boolean checkExistField(ContentResolver resolver, String name)
    {
    	String where = Settings.System.NAME + "= '" + name + "'";
		Cursor cursor = resolver.query(Settings.System.CONTENT_URI, null, where, null, null);
		if( cursor == null )
		{
			return false ;
		}
		else
		{
			int count = cursor.getCount();
			cursor.close();
			cursor = null ;
	    	if ( count <= 0 )
	    	{    		
	    		return false ;
	    	}
		}
		return true ;
    }
    
    /**
     * Reads the file name from the read-only property ro.config.<name>; for example,
     * Settings.System.RINGTONE, whose key is "ringtone", reads ro.config.ringtone. It finds
     * internal media-store audio rows whose DATA path ends with that name and writes the first
     * row's content URI into system settings under name. It returns false for a null cursor or no
     * matching file.
     */
    private synchronized static boolean initMediaField(ContentResolver resolver, String name)
    {
    	String FileName = SystemProperties.get("ro.config."+name);
    	int ID;
    	// SD카드 환경과 상관없이 SKYSONOS에서 내부적으로 참조하는 경로에서 바로 읽어들이자
    	String where = MediaStore.Audio.Media.DATA +" LIKE '%"+FileName+"'";
    	Cursor cursor =  resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, where, null, null);
			
		if( cursor == null )
		{
			return false ;
		}
		
		int count = cursor.getCount();
		if(count==0){
			cursor.close();
			cursor = null ;
			return false ;
		}
		// With a count above zero this lands on a row; when several paths end with the file name,
		// the first row returned is used.
		cursor.moveToFirst();
		ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		cursor.close();
		cursor = null ;

		String ContentURI = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ID).toString();
		// The result of this write is not examined; true is returned once a matching file was
		// found.
		Settings.System.putString(resolver, name, ContentURI ) ;
		
    	return true ;
    }
    
    /**
     * Counts rows in this table whose name matches name under LIKE. It returns true for at least
     * one row and false for none or a null cursor.
     */
    private synchronized static boolean checkExistSKYSoundsFiled(ContentResolver resolver, String name)
    {
    	String where = SKYSounds.KEY_NAME + " LIKE '" + name + "'";
		Cursor cursor = resolver.query(SKYSounds.CONTENT_URI, null, where, null, null);
		if( cursor == null )
		{
			return false ;
		}
		int count = cursor.getCount();
		cursor.close();
		cursor = null ;
    	if ( count <= 0 )
    	{    		
    		return false ;
    	}
		return true ;
    }
    
    /**
     * Follows the same lookup as initMediaField, but the file name always comes from
     * ro.config.ringtone, whatever name is passed. The resulting content URI goes into this table
     * through putString, which only updates a row that already exists.
     */
    private synchronized static boolean initSKYSoundField(ContentResolver resolver, String name)
    {
    	String FileName = SystemProperties.get("ro.config.ringtone");
    	int ID;
    	// SD카드 환경과 상관없이 SKYSONOS에서 내부적으로 참조하는 경로에서 바로 읽어들이자
    	String where = MediaStore.Audio.Media.DATA+" LIKE '%"+FileName+"'";
    	Cursor cursor =  resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, where, null, null);
			
		if( cursor == null )
		{
			return false ;
		}
		
		int count = cursor.getCount();
		if(count==0){
			cursor.close();
			cursor = null ;
			return false ;
		}
		cursor.moveToFirst();
		ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		cursor.close();
		cursor = null ;

		String ContentURI = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ID).toString();
		putString(resolver,name,ContentURI) ;
    		
    	return true ;
    }
}
