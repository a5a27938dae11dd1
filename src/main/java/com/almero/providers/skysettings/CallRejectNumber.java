/*
 * Manages lists of phone numbers in a provider under the callreject authority, with a reject Uri
 * and an accept Uri that share the _id and number columns. Each static synchronized helper takes
 * the resolver and one of those Uris and returns early on a null resolver or Uri. It then performs
 * one provider call. readNumbers hands back an open Cursor that the caller must close, while
 * getCount opens and closes its own.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class CallRejectNumber
{
    public static final String AUTHORITY = "callreject";

    public static final Uri REJECT_CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/reject");

    public static final Uri ACCEPT_CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/accept");

    public static final String KEY_ID = "_id";
    
    public static final String KEY_NUMBER = "number";

    public static final int COLUMN_IDX_ID     = 0;
    /**
     * Indexes into Cursors queried with PROJECTION, whose order is _id then number.
     */
    public static final int COLUMN_IDX_NUMBER = 1;

    static final String[] PROJECTION = new String[] { KEY_ID, KEY_NUMBER };

    // return all numbers by cursor
    public static synchronized Cursor readNumbers(ContentResolver cr, Uri uri)
    {
        if( cr == null || uri == null )
            return null;

        return cr.query(uri, PROJECTION, null, null, null);
    }
    
    /**
     * Returns false for an empty number. Otherwise it inserts the number without checking for an
     * existing copy and reports true.
     */
    public static synchronized boolean addNumber(ContentResolver cr, Uri uri,
            String number)
    {
        if( cr == null || uri == null || (number.length() == 0) )
            return false;

        ContentValues cv = new ContentValues();
        cv.put(KEY_NUMBER, number);

        cr.insert(uri, cv);

        return true;
    }
    
    /**
     * Returns false for an empty list. Otherwise it builds one ContentValues per entry, so three
     * numbers become a three-element array sent in a single bulkInsert call.
     */
    public static synchronized boolean addNumbersArray(ContentResolver cr, Uri uri,
            ArrayList<String> numberlist)
    {
        if (cr == null || uri == null || (numberlist.size() == 0)) {
            return false;
        }

        ContentValues[] mNumberValues = new ContentValues[numberlist.size()];
        for (int i = 0; i < numberlist.size(); ++i) {
            mNumberValues[i] = new ContentValues();
            mNumberValues[i].put(KEY_NUMBER, numberlist.get(i));
        }

        cr.bulkInsert(uri, mNumberValues);

        return true;
    }
    
    /**
     * Rewrites every row equal to oldNumber, so all duplicates become newNumber. An empty old or
     * new value returns false without touching the provider.
     */
    public static synchronized boolean updateNumber(ContentResolver cr, Uri uri,
            String oldNumber, String newNumber)
    {
        if( cr == null || uri == null || (oldNumber.length() == 0) 
                || (newNumber.length() == 0))
            return false;

        String selection = KEY_NUMBER + "=?";
        String[] selectionArgs = { oldNumber };

        ContentValues cv = new ContentValues();

        cv.put(KEY_NUMBER, newNumber);
        cr.update(uri, cv, selection, selectionArgs);

        return true;
    }
    
    public static synchronized boolean deleteAll(ContentResolver cr, Uri uri)
    {
        if( cr == null || uri == null )
            return false;
        
        // _id NOT NULL matches all rows, clearing whichever list the Uri names.
        String selection = KEY_ID + " NOT NULL";

        cr.delete(uri, selection, null);

        return true;
    }
    
    /**
     * Removes every row equal to number, duplicates included.
     */
    public static synchronized boolean deleteNumber(ContentResolver cr, Uri uri,
            String number)
    {
        if( cr == null || uri == null || (number.length() == 0) )
            return false;

        String selection = KEY_NUMBER + "=?";
        String[] selectionArgs = { number };

        cr.delete(uri, selection, selectionArgs);

        return true;
    }
    
    /**
     * Counts rows by running the full-list query and closing the Cursor before returning. 0 also
     * covers a null resolver, a null Uri or a missing Cursor.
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
