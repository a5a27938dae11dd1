/*
 * Abstract contract for inserting, updating, deleting and reading USIM contacts and USIM groups by
 * integer id, plus column names and matching index constants for six contact fields. Contacts
 * travel as USIMContactEntry and groups as USIMGroupEntry; inserts return a Uri, while updates and
 * deletes return a boolean.
 */
package com.almero.provider.skycontacts;

import android.content.Context;
import android.net.Uri;

public abstract class USIMContactManageHelper {

    public static final String COLUMN_ID      = "_id"; 

    public static final String COLUMN_NAME    = "name";

    public static final String COLUMN_NUMBER  = "number"; 

    public static final String COLUMN_ADDNUMBER = "addnumber";

    public static final String COLUMN_GROUPID    = "group_id";

    public static final String COLUMN_EMAIL    = "email";

    /**
     * Each index pairs with the column constant declared in the same order above, from _id at 0 to
     * email at 5.
     */
    public static final int UID_INDEX  = 0;

    public static final int NAME_INDEX  = 1; 

    public static final int NUMBER_INDEX  = 2; 

    public static final int ADDNUMBER_INDEX  = 3; 

    public static final int GROUPID_INDEX  = 4; 

    public static final int EMAIL_INDEX  = 5; 

    
    public USIMContactManageHelper(Context context) {
    }

    public abstract Uri insertUSIMContact(USIMContactEntry entry);

    public abstract boolean updateUSIMContact(USIMContactEntry entry);

    public abstract boolean deleteUSIMContact(int nId);

    public abstract USIMContactEntry getUSIMContact(int nId);

    public abstract Uri insertUSIMGroup(USIMGroupEntry entry);

    public abstract boolean updateUSIMGroup(USIMGroupEntry entry);

    public abstract boolean deleteUSIMGroup(int nId);

    public abstract USIMGroupEntry getUSIMGroup(int nId);
}
