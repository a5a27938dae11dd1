/*
 * Constants for a provider of international number records: its authority and content URI, record
 * count limits, two record type values and the column names used for rows.
 */
package com.almero.providers.skysettings;

import android.net.Uri;

public class SKYInternationalNumber {
    
    public static final String AUTHORITY = "skyinternationalnumber";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/skyinternationalnumber");

    
    public static final int MAX_RECORD_NUM = 41;
    public static final int DEFAULT_DATA_NUM = 26;
    
    public static final int RECORD_TYPE_USER = 0;
    public static final int RECORD_TYPE_DEFAULT = 1;

    public final static String KEY_ID = "_id";
    public final static String KEY_NAME = "_name";
    public final static String KEY_NUMBER = "_number";
    public final static String KEY_ISDEFAULT = "_default";
    public final static String KEY_ISO = "_ios";
    public final static String KEY_MCC = "_mcc";
    public final static String KEY_ENGNAME = "_engname";
}
