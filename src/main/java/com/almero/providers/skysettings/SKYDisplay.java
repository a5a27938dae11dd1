/*
 * Keeps display settings in the skydisplay provider as name and value rows: holding screen, font,
 * dialer screen, lighting and veil view. Reads scan every row and match the name ignoring case.
 * getInt parses the value and throws SettingNotFoundException when it is missing or not a number.
 * These methods never apply the DEFAULT constants, so a caller that catches that exception picks
 * the default itself. putString only updates rows that already exist.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;

public class SKYDisplay
{
    public static final String AUTHORITY                  = "skydisplay_set";
    public static final Uri    CONTENT_URI                = Uri
            .parse("content://" + AUTHORITY + "/skydisplay");

    public static final String KEY_ID                     = "_id";
    public static final String KEY_NAME                   = "name";
    public static final String KEY_VALUE                  = "value";

    // Database keyword for holding screen image
    public static final String HOLD_SCREEN_TYPE           = "hold_screen_type";

    public static final String HOLD_SCREEN_DEFAULT        = "hold_screen_default";

    public static final String HOLD_SCREEN_PATH           = "hold_screen_path";
 
    // Holding screen style
    public static final String HOLD_STYLE_TYPE            = "hold_style_type";
    
    /**
     * Integer choices for the holding screen type.
     */
    public static final int HOLD_SCREEN_TYPE_GALLERY      = 0;
    
    public static final int HOLD_SCREEN_TYPE_HOME_DEF     = 1;

    public static final int HOLD_SCREEN_TYPE_HOME_SETTING = 2;
    
    // Holding screen style types
    public static final int HOLD_STYLE_TYPE_ANDROID       = 0;
    
    public static final int HOLD_STYLE_TYPE_MODERN        = 1;

    public static final int HOLD_STYLE_TYPE_GESTURE       = 2;
    
    public static final int HOLD_STYLE_TYPE_GREEN         = 3;

    public static final int HOLD_STYLE_TYPE_VISUAL        = 4;

    // Default holding screen image path
    public static final String HOLD_SCREEN_PATH_DEFAULT   = "/system/media/images/hold/home_default/wallpaper_001.jpg";
    
    /**
     * These defaults, 1 and 2, are the same values as HOLD_SCREEN_TYPE_HOME_DEF and
     * HOLD_STYLE_TYPE_GESTURE.
     */
    public static final int HOLD_SCREEN_TYPE_DEFAULT      = 1;
    public static final int HOLD_STYLE_TYPE_DEFAULT       = 2;
    // Font type
    public static final String FONT_TYPE                  = "font_type";
    // Font size
    public static final String FONT_SCALE                 = "font_scale";

    public static final int FONT_TYPE_DEFAULT             = 0;
    public static final int FONT_SCALE_DEFAULT            = 1;

    // Database keyword for dialing screen
    public static final String SCREEN_DIALER              = "dialer_screen";

    public static final int SCREEN_DIALER_DEFAULT         = 2;
    
    // Dialer home screen gesture
    public static final String SCREEN_DIALER_GESTURE      = "dialer_gesture";
        
    public static final int SCREEN_DIALER_GESTURE_DEFAULT = 0; 
    
    // SKY lighting
    public static final String SKY_LIGHTING_CALL          = "sky_lighing_call";
    
    public static final String SKY_LIGHTING_MSG           = "sky_lighing_msg";

    public static final String SKY_LIGHTING_ALARM         = "sky_lighing_alarm";

    public static final String SKY_LIGHTING_HOLD          = "sky_lighing_hold";

    // Gesture cover view mode
    public static final String SKY_GESTURE_VIEWMODE       = "sky_gesture_viewmode";

    // Recent apps auto gesture
    public static final String SKY_GESTURE_SLIDE_VIEWMODE = "sky_gesture_slide_viewmode";

    // SKY veil view UI
    public static final String VEIL_MODE_STATE            = "veil_mode_state";
    
    public static final String VEIL_IMAGE                 = "veil_image";
    
    public static final String VEIL_LEVEL                 = "veil_level";

    public static final int VEILVIEW_MODE_DEFAULT         = 0;

    public static final int VEILVIEW_IMAGE_DEFAULT        = 0;
            
    public static final int VEILVIEW_LEVEL_DEFAULT        = 6;

    /**
     * Returns the value of the first row whose name matches ignoring case. It returns null when no
     * Cursor comes back, the table is empty or no row matches, and each path closes the Cursor.
     */
    public static synchronized String getString(ContentResolver resolver,
            String name)
    {
        String strValue = null;

        Cursor cur = resolver.query(CONTENT_URI, null, null, null, null);
        if( cur == null )
            return null;

        if( !cur.moveToFirst() )
        {
            cur.close();
            return null;
        }

        while (true)
        {
            String strTemp = cur.getString(cur.getColumnIndex(KEY_NAME));
            if( strTemp.equalsIgnoreCase(name) )
                break;

            // Checking isLast before moveToNext ends the scan on the last row, so an unmatched
            // name returns null instead of reading past the end.
            if( cur.isLast() )
            {
                if( cur != null )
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
     * Converts the text to an int, so the text 6 stored under VEIL_LEVEL gives 6. A null from a
     * missing row and non-numeric text both become SettingNotFoundException, because parseInt
     * throws NumberFormatException for either.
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

    public static synchronized boolean putString(ContentResolver cr,
            String name, String value)
    {
        // result starts true and turns false only on SQLException, so an update matching no row,
        // such as a name never stored, still reports true.
        boolean result = true;
        String where = KEY_NAME + "=?";
        String[] whereArgs = { name };
        try
        {
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, name);
            values.put(KEY_VALUE, value);

            cr.update(CONTENT_URI, values, where, whereArgs);
        }
        catch (SQLException e)
        {
            result = false;
        }

        return result;
    }

    /**
     * Writes the decimal text of value, the form getInt reads back.
     */
    public static boolean putInt(ContentResolver cr, String name, int value)
    {
        return SKYDisplay.putString(cr, name, Integer.toString(value));
    }

}
