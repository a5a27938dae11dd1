/*
 * Holds only constants for a content provider: its authority, the content URI of its table, and
 * the column keys of that table, with no logic of its own.
 */
package com.almero.providers.skysettings;

import android.net.Uri;

public class SKYNationalCode {

    /** The content:// style URL for table */
    public static final Uri    CONTENT_URI = Uri.parse("content://skynationalcode/skynationalcode");
    public static final String KEY_ID = "_id";

    public static final String KEY_KORNAME = "_korname";
    public static final String KEY_ENGNAME = "_engname";
    public static final String KEY_CODE = "_number";
    public static final String KEY_CONSONANT = "_consonant";
    public static final String AUTHORITY = "skynationalcode";
}
