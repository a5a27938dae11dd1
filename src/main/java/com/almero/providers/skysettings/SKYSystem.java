/*
 * Holds keys and value codes for a name/value system settings table served by a content provider,
 * plus a fixed array of package names, and reads and writes that table. getString loads every row
 * and scans for a case-insensitive name match, and getInt parses its result. putString and putInt
 * update the row whose name matches. The read and write methods are static synchronized, or call
 * ones that are, so within one process they serialize on the class object.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;

public class SKYSystem {

    public static final String AUTHORITY = "skysystem_set";
    /**
     * Three operator codes 0 to 2; Carrier and Device below form a separate 0/1 pair that reuses
     * the same numbers, so a stored value alone does not tell which set was meant.
     */
    public static final int SKT = 0;
    public static final int KTF = 1;
    public static final int LGT = 2;
    public static final int Carrier = 0;
    public static final int Device = 1;
    public static final Uri CONTENT_URI = Uri.parse("content://skysystem_set/skysystem");
    public static final String KEY_ID = "_id";
    public static final String KEY_MODEL = "model";

    public static final String KEY_LOCK_HANDSET_MODE = "handset_lock";
    public static final String KEY_SYSTEM_AUTO_STORE_MODE = "auto_store_mode";
    public static final String KEY_SYSTEM_ENABLE_MENU_MODE = "enable_menu_mode";
    public static final String KEY_SYSTEM_LOCALE = "locale_mode";
    public static final String KEY_SYSTEM_AIRPLANE_MODE = "airplane_mode";
    public static final String KEY_SYSTEM_AUTO_TIME = "auto_time";
    public static final String KEY_SYSTEM_MENUAL_TIME = "menual_time";
    public static final String KEY_SYSTEM_PASSWORD_ENABLE = "enable_password";
    public static final String KEY_SYSTEM_PASSWORD_STRING = "password_string";
    public static final String KEY_SYSTEM_PATTERN_ENABLE = "pattern_enable";
    public static final String KEY_SYSTEM_PATTERN_MASK = "pattern_mask";
//Voice Recorder
    public static final String KEY_VR_VOLUME	= "voice_record_vol";
    public static final String KEY_VR_PLAY_TYPE	= "voice_record_play_type";
    public static final String KEY_VR_FILE_PATH	= "voice_record_file_path";
    public static final String KEY_URI   = "uri";
    public static final String KEY_SYSTEM_PASSWORD_ISEXISTPASSWORD = "isexist_password";
    public static final String KEY_SHOW_SETTINGS_WHEN_USB_CONNECTED = "show_settings_when_usb_connected";
    public static final String KEY_XPEN_ENABLE = "xpen_enable";
    public static final String KEY_XPEN_ENABLE_POINTER = "xpen_enable_pointer";
    public static final String KEY_XPEN_POINTER_TYPE = "xpen_pointer_type";
    public static final String KEY_XPEN_INPUT_SIZE = "xpen_input_size";
    /**
     * Two code sets share the values 0, 1 and 2, pixel sizes and named sizes, so 0 stands for both
     * 720x1280 and PHONE.
     */
    public static final int XPEN_INPUT_SIZE_720x1280 = 0;
    public static final int XPEN_INPUT_SIZE_MID_936x1664 = 1;
    public static final int XPEN_INPUT_SIZE_MID_1224x2176 = 2;
    public static final int XPEN_INPUT_SIZE_PHONE = 0;
    public static final int XPEN_INPUT_SIZE_A6 = 1;
    public static final int XPEN_INPUT_SIZE_A4 = 2;
    public static final String KEY_XPEN_INPUT_SIDE = "xpen_input_side";
    public static final int XPEN_INPUT_RIGHT_SIDE = 0;
    public static final int XPEN_INPUT_LEFT_SIDE = 1;
    public static final String KEY_BACKTOUCH_ENABLE = "backtouch_enable";
    public static final String KEY_BACKTOUCH_TARGET_PACKAGE = "double_touch_target_package";
    public static final String KEY_BACKTOUCH_TARGET_CLASS = "double_touch_target_class";
    public static final String KEY_SPEAKER_DOCK_SETTING = "speaker_dock_setting";
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    /**
     * The final modifier fixes only the array reference, not its elements, so callers must treat
     * the contents as read-only.
     */
    public static final String[] UnistallDisabledPackageList = {
        "com.almero.app.weather",
        "com.almero.app.simplehomeweather",
        "com.almero.app.simplehomeweatherapp",
        "com.almero.app.skyweatherwidget",
        "com.android.email",

        "com.android.exchange",

        "com.almero.app.mms",
        "com.android.browser",

        "com.android.contacts",

        "com.android.providers.contacts",
        "com.almero.app.vegacamera",
        "com.almero.app.wfdvtp",
        "com.almero.app.dlna",

        "com.almero.app.textaction",
        "com.almero.app.miracast",
        "com.android.providers.media",
        "com.android.facelock",

        "com.almero.app.apkmanager",
        "com.almero.app.socialgallery",
        "com.almero.app.sns",
        "com.almero.app.sns.me2day",
        "com.almero.app.sns.twitter",
        "com.almero.app.sns.facebook",
        "com.almero.app.sns.foursquare",

        "com.almero.app.lbs.platform",

        "com.almero.app.movie",
        "com.almero.app.music",
        "com.vlingo.odyssey",

        "com.android.providers.calendar",

        "com.almero.app.voiceguide",
        "com.almero.app.appcontrolguide",
        "com.almero.app.devicecontrolguide",
        "com.android.providers.downloads",
        "com.skt.skaf.A000Z00040",
        "com.skt.skaf.Z00000TAPI",
        "com.skt.skaf.OA00018282",
        "com.skt.skaf.Z0000OMPDL",
        "com.skt.skaf.Z0000SLOAD",
        "com.skt.skaf.Z0000TSEED",
        "com.skt.skaf.CID00SID02",
        "com.skt.skaf.Z000Z00028",
        "com.lguplus.common.wificm.mwlan",
        "com.lguplus.common_api_impl",
        "com.lguplus.appstore",
        "android.lgt.appstore",
        "com.lguplus.downloader",
        "com.lguplus.installer",
        "com.lgt.arm",
        "com.lguplus.common",
        "com.lguplus.wipi",
        "com.lguplus.common.contents.manager"
    };

    /**
     * Queries the whole table with no selection and scans the rows in order. The first row whose
     * name equals name, ignoring case, supplies the value. A null cursor or no match returns null.
     */
    public synchronized static String getString(ContentResolver cr, String name){
        // No selection is passed, so the whole table is read and filtered in Java, and the work
        // grows with the number of rows.
        Cursor cur = cr.query(SKYSystem.CONTENT_URI, null, null, null, null);
        if (cur == null) return null;
        String strValue;
        String strTemp;
        if (!cur.moveToFirst()) { cur.close(); return null; }   // 제일 앞으로 커서 이동.
        do {
            strTemp = cur.getString(cur.getColumnIndex(KEY_NAME));
        }while(!strTemp.equalsIgnoreCase(name) && cur.moveToNext());
        // isAfterLast tells the two exits apart; for example, three rows with no match leave the
        // cursor at position 3, after the last row, and give null.
        strValue = cur.isAfterLast() ? null : cur.getString(cur.getColumnIndex(KEY_VALUE));
        if(cur != null) cur.close();

        return strValue;
    }

    /**
     * A missing name yields null from getString, which Integer.parseInt rejects with
     * NumberFormatException; that case and a non-numeric value both become
     * SettingNotFoundException.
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
     * Updates only existing rows whose name equals name and inserts nothing. It returns true even
     * when no row matched, and false only on SQLException.
     */
    public synchronized  static boolean putString(ContentResolver cr, String name, String value) {
        boolean ret = true;
        String where = SKYSystem.KEY_NAME + "= ?";
        try {
            ContentValues values = new ContentValues();

            values.put(KEY_NAME, name);
            values.put(KEY_VALUE, value);

            cr.update(SKYSystem.CONTENT_URI, values, where, new String[] { String.valueOf(name) });
        } catch (SQLException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Writes the int as decimal text, for example 2 becomes "2", so getInt reads the same number
     * back.
     */
    public static boolean putInt(ContentResolver cr, String name, int value) {
        return putString(cr, name, Integer.toString(value));
    }
}
