/*
 * Declares only constants: three content Uris for message tables under the callmsg authority and
 * the column names they share, with no query logic.
 */
package com.almero.providers.skysettings;

import android.net.Uri;

public class CallMsg
{
    public static final String AUTHORITY = "callmsg";

    public static final Uri RECEIVINGMSG_CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/receivingmsg");

    public static final Uri OUTGOINGMSG_CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/outgoingmsg");

    public static final Uri CNAPMSG_CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/cnapmsg");

    public static final String KEY_ID = "_id";

	public static final String KEY_KORMSG    = "_kormsg";
	public static final String KEY_ENGMSG    = "_engmsg";
}
