/*
 * Wraps ContentResolver calls on a provider table of access points keyed by SSID, where each row
 * carries an exclusion flag. Every helper takes the resolver and target Uri from the caller and
 * returns early when either is null. It then issues a single query, insert, update or delete;
 * EXCLUDED_AP_LIST_CONTENT_URI is the Uri declared for this table. Query helpers return an open
 * Cursor in PROJECTION order, so the COLUMN_IDX constants index it. All methods are static
 * synchronized, so calls through this class are serialized on the class object.
 */
package com.almero.providers.networksettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class NetworkSettings
{
    public static final String AUTHORITY                = "networksettings";
    public static final Uri    EXCLUDED_AP_LIST_CONTENT_URI   = Uri
            .parse("content://" + AUTHORITY + "/excluded");

    public static final String KEY_ID              = "_id";
    public static final String KEY_SSID            = "ssid";
    public static final String KEY_EXCLUDED        = "excluded";

    /**
     * Column positions in a Cursor queried with PROJECTION; they hold only while PROJECTION keeps
     * the order _id, ssid, excluded.
     */
    public static final int COLUMN_IDX_ID               = 0;
    public static final int COLUMN_IDX_SSID         = 1;
    public static final int COLUMN_IDX_EXCLUDED     = 2;

    static final String[] PROJECTION = new String[] { KEY_ID, KEY_SSID, KEY_EXCLUDED };

    /**
     * Returns an open Cursor over rows whose ssid equals SSID, which the caller must close. It
     * returns null for a null resolver, a null Uri or an empty SSID.
     */
    public static synchronized Cursor findAp(ContentResolver cr, Uri uri, String SSID)
    {
        if( cr == null || uri == null || (SSID.length() == 0) )
            return null;
        
        String selection = KEY_SSID + "=?";
        String[] selectionArgs = { SSID };

        return cr.query(uri, PROJECTION, selection, selectionArgs, null);
    }

    // return all access point list return by cursor
    public static synchronized Cursor getFullList(ContentResolver cr, Uri uri)
    {
        if( cr == null || uri == null )
            return null;

        // No selection is given, so every row comes back; the caller closes the Cursor.
        return cr.query(uri, PROJECTION, null, null, null);
    }

    /**
     * Inserts a row with the flag set to 1. True only means the arguments passed the checks, since
     * the insert result is not examined, and nothing stops a second row for the same SSID.
     */
    public static synchronized boolean addAp(ContentResolver cr, Uri uri, String SSID)
    {
        if( cr == null || uri == null || (SSID.length() == 0) )
            return false;

        ContentValues cv = new ContentValues();

        cv.put(KEY_SSID, SSID);
        cv.put(KEY_EXCLUDED, 1);

        cr.insert(uri, cv);

        return true;
    }

    public static synchronized boolean deleteAp(ContentResolver cr, Uri uri,
            String SSID)
    {
        if( cr == null || uri == null || (SSID.length() == 0) )
            return false;
        
        String selection = KEY_SSID + "=?";
        String[] selectionArgs = { SSID };

        cr.delete(uri, selection, selectionArgs);

        return true;
    }

    public static synchronized boolean deleteAll(ContentResolver cr, Uri uri)
    {
        if( cr == null || uri == null )
            return false;
        
        // _id NOT NULL matches every row that has an id, so this empties the table the Uri points
        // at.
        String selection = KEY_ID + " NOT NULL";

        cr.delete(uri, selection, null);

        return true;
    }

    /**
     * Writes ex into the excluded column of every row whose ssid equals SSID, storing the value as
     * given.
     */
    public static synchronized boolean setExclusion(ContentResolver cr, Uri uri,
            String SSID, int ex)
    {
        if( cr == null || uri == null || (SSID.length() == 0) )
            return false;

        String selection = KEY_SSID + "=?";
        String[] selectionArgs = { SSID };

        ContentValues cv = new ContentValues();

        cv.put(KEY_EXCLUDED, ex);

        cr.update(uri, cv, selection, selectionArgs);

        return true;
    }

    /**
     * Runs the full-table query only to read its row count and closes the Cursor itself. It
     * returns 0 for a null resolver or Uri, or when no Cursor comes back.
     */
    public static synchronized int getCount(ContentResolver cr, Uri uri)
    {
        if( cr == null || uri == null )
            return 0;
        
        Cursor c = null;
        c = cr.query(uri, PROJECTION, null, null, null);

        int count = 0;
        if( c != null )
        {
            count = c.getCount();
            c.close();
        }
        
        return count;
    }
}
