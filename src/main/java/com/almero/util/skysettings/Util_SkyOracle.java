/*
 * Reads and writes named string settings through a content provider whose rows hold a name, a
 * value and a flag stored as "true" or "false". getValue returns the stored value. When none can
 * be read, it falls back to a persist.sys.sso. system property or the given default and inserts
 * that as a new row. setValue always inserts a row.
 */
package com.almero.util.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

public class Util_SkyOracle {
    static final String Tag = "Util_SkyOracle";
	private static final String AUTHORITY = "com.almero.apps.SkySetting.SkySettingsOracle";
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "_name";
	public static final String KEY_VALUE = "_value";
	public static final String KEY_ISPROP = "_isPro";

	public static String getValue(Context ctx,String keyName,String defValue) {
		return getValue(ctx, keyName, defValue, false);
	}

	public static String getValue(Context ctx,String keyName,String defValue,boolean defProp) {

		String value = null;

		String[] proj = {KEY_NAME,KEY_VALUE};
		String where = KEY_NAME + "= ?";
		String[] whereArgs = {keyName};
		ContentResolver cr = ctx.getContentResolver();
		Cursor c = null;
		try {
			// An empty result makes getString throw and a null cursor makes moveToFirst throw, so
			// both reach the fallback. For example, with no row for "x", property
			// persist.sys.sso.x set to "1" and default "0", the call stores and returns "1".
			c = cr.query(Uri.parse("content://" + AUTHORITY), proj, where, whereArgs, null);
			c.moveToFirst();
			value = c.getString(c.getColumnIndexOrThrow(KEY_VALUE));
		} catch (Exception e) {
			// no stored value: fall back to the system property, then store the default
			String propValue = SystemProperties.get("persist.sys.sso."+keyName);
			Log.e(Tag, "SystemProperties "+keyName+" = "+propValue);
			
			if(propValue != null && propValue.length()>0){
				defValue = propValue;
			}
			
			ContentValues cv = new ContentValues();
			cv.put(KEY_NAME, keyName);
			// A null defValue is stored as the text "null" but still returned as null.
			cv.put(KEY_VALUE, ""+defValue);
			cv.put(KEY_ISPROP, ""+defProp);
			cr.insert(Uri.parse("content://" + AUTHORITY), cv);
			value = defValue;
		}

		if(c!=null){
			c.close();
		}
		Log.e(Tag, "getValue "+keyName+" = "+value);
		return value;
	}

	public static void setValue(Context ctx,String keyName,String value) {
		setValue(ctx, keyName, value, false);
	}

	public static void setValue(Context ctx,String keyName,String value,boolean prop) {

		Log.e(Tag, "setValue "+keyName+" = "+value+" prop="+prop);
		ContentResolver cr = ctx.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, keyName);
		cv.put(KEY_VALUE, value);
		cv.put(KEY_ISPROP, ""+prop);
		cr.insert(Uri.parse("content://" + AUTHORITY), cv);
	}

}
