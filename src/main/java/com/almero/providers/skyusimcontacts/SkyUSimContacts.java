package com.almero.providers.skyusimcontacts;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * SkyUSimContacts content provider. The URI for this provider is content://com.almero.skyusimcontacts/
 */
public interface SkyUSimContacts {
    /**
     * The authority for the SkyUSimContacts provider
     */
    public static final String AUTHORITY = "com.almero.skyusimcontacts";
    
    /**
     * The content:// style URL for this provider
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    
    /**
     * The content:// style URL for initializing the usim database
     */
    public static final Uri INIT_DB_URI = Uri.withAppendedPath(AUTHORITY_URI, "usim_init_db");

    /**
     * PBM_SIM init done callback
     */
    public static final String ACTION_PBM_SIM_INIT_DONE = "com.almero.app.skyusimcontacts.action.PBM_SIM_INIT_DONE";
    
    /**
     * load usim entity
     */
    public static final String ACTION_LOAD_USIM = "com.almero.app.skyusimcontacts.action.LOAD_USIM";

    /**
     * display usim usage information
     */
    public static final String ACTION_VIEW_USAGE_INFO = "com.almero.app.skyusimcontacts.action.VIEW_USAGE_INFO";

    /**
     * copy phone entity to usim
     */
    public static final String ACTION_EXPORT_COPY_TO_USIM = "com.almero.app.skyusimcontacts.action.EXPORT_COPY_TO_USIM";

    /**
     * move phone entity to usim
     */
    public static final String ACTION_EXPORT_MOVE_TO_USIM = "com.almero.app.skyusimcontacts.action.EXPORT_MOVE_TO_USIM";

    /**
     * import usim entity to phone
     */
    public static final String ACTION_IMPORT_COPY_TO_PHONE = "com.almero.app.skyusimcontacts.action.IMPORT_COPY_TO_PHONE";

    /**
     * import usim entity to phone
     */
    public static final String ACTION_IMPORT_MOVE_TO_PHONE = "com.almero.app.skyusimcontacts.action.IMPORT_MOVE_TO_PHONE";

    /**
     * delete usim entity
     */
    public static final String ACTION_DELETE_USIM = "com.almero.app.skyusimcontacts.action.DELETE_USIM";

    /**
     * delete usim entity group
     */
    public static final String ACTION_DELETE_USIM_GROUP = "com.almero.app.skyusimcontacts.action.DELETE_USIM_GROUP";

    /**
     * base path
     */
    public static final String SKY_USIM_USIM = "usim";
    public static final String SKY_USIM_CHECKLOAD = "usimcheckload";
    public static final String SKY_USIM_MAX_COUNT = "usimcount";
    public static final String SKY_USIM_NUM_COUNT = "usimnumcount";
    public static final String SKY_USIM_MAX_GRP_COUTNT = "usimcountgrp";
    public static final String SKY_USIM_NUM_GRP_COUNT = "usimnumgrpcount";
    public static final String SKY_USIM_SEARCHBOOK_DIALER = "usimsearchbookdialer";
    public static final String SKY_USIM_SEARCHBOOK_RECENTCALL = "usimsearchbookrecentcall";
    public static final String SKY_USIM_GRP = "usimgrp";
    public static final String SKY_USIM_LOADGRP = "usimloadgrp";
    public static final String SKY_USIM_READALLGRP = "usimreadallgrp";
    public static final String SKY_USIM_FREE_COUTNT = "usimfreecount";
    public static final String SKY_USIM_FREE_GRP_COUNT = "usimfreegrpcount";
    /**
     * The matcher expects a numeric segment after this path, such as "usimfreefieldcount/5", and
     * uses that number as a sub function code.
     */
    public static final String SKY_USIM_FREE_FIELD_COUNT = "usimfreefieldcount";
    
    /**
     * USIM Entry Load State
     */
    public static final int USIM_LOAD_NONE = 0;
    /**
     * States run from USIM_LOAD_NONE (0) to USIM_LOAD_END (3). USIM_LOAD_NONE is also what
     * getUSimLoadState reports when the phone book service is missing or the call fails.
     */
    public static final int USIM_LOAD_START = 1;
    public static final int USIM_LOAD_PROGRESS = 2;
    public static final int USIM_LOAD_END = 3;
    
    /**
     * USIM Sub Function Code - SIM
     */
    public static final int SUBFN_DEFAULT = 0;
    /**
     * Sent as the sub function argument with FW_QMI_GET_FILE_INFO_SKY when counting records.
     * getRecordCount accepts only ADN, ANR, EXT1, EMAIL and GAS and returns 0 for any other code.
     */
    public static final int SUBFN_ADN = 1;
    public static final int SUBFN_GENERIC = 2;
    public static final int SUBFN_ANR = 3;
    public static final int SUBFN_EXT1 = 4;
    public static final int SUBFN_EMAIL = 5;
    public static final int SUBFN_GAS = 6;
    public static final int SUBFN_ICI = 7;
    public static final int SUBFN_OCI = 8;
    public static final int SUBFN_FIND_NUM = 9;
    
    /**
     * Message Indication Type
     */
    public static final int PBM_READ_RECORD_SUCCESS = 10000;
    public static final int PBM_READ_RECORD_EMPTY = 10001;
    public static final int PBM_READ_RECORD_FAIL = 10002;
    public static final int PBM_READ_RECORD_NOT_READY = 10003;
    public static final int PBM_READ_RECORD_READY = 10004;
    public static final int PBM_READ_RECORD_ERROR = 10005;
    
    /**
     * subfunction code for PBM Records
     */
    public static final int PBM_NUM_RECS_ADN = 0x0;
    public static final int PBM_NUM_RECS_ADN_GAS = 0x1;

    /**
     * field index
     */
    public static final int PBM_NAME_INDEX = 0;
    /**
     * Matched against the first tab-separated token of each PBR info entry in getFieldLength;
     * values above PBM_GROUPNAME_INDEX (5) are rejected with 0. Entries are found by value, not by
     * position, so gaps in the list are tolerated.
     */
    public static final int PBM_NUMBER_INDEX = 1;
    public static final int PBM_ADDNUMBER_INDEX = 2;
    public static final int PBM_GROUPID_INDEX = 3;
    public static final int PBM_EMAIL_INDEX = 4;
    public static final int PBM_GROUPNAME_INDEX = 5;

    /**
     * field type
     */
    public static final int TYPE_NAME = 0;
    /**
     * Arguments to getFieldCount, a separate value space from the PBM_*_INDEX constants:
     * TYPE_GROUPNAME is 2 while index 2 is PBM_ADDNUMBER_INDEX, so the two must not be mixed.
     */
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_GROUPNAME = 2;
    public static final int TYPE_EMAIL = 3;

    /**
     * record count
     */
    public static final int MAX_RECORD_COUNT = 0;
    /**
     * Besides selecting the result, MAX and USED plus one give the token positions in the file
     * info payload. Free is never read from the payload; it is max minus used, e.g. 250 - 37 =
     * 213.
     */
    public static final int USED_RECORD_COUNT = 1;
    public static final int FREE_RECORD_COUNT = 2;
    
    /**
     * sub function code
     */
    public static final int FW_QMI_GET_PB_STATE_SKY = 0x01;
    /**
     * Command codes passed as the first argument to fw_qmi_sky; record counts use
     * FW_QMI_GET_FILE_INFO_SKY.
     */
    public static final int FW_QMI_READ_RECORD_SKY = 0x02;
    public static final int FW_QMI_WRITE_RECORD_SKY = 0x03;
    public static final int FW_QMI_DEL_RECORD_SKY = 0x04;
    public static final int FW_QMI_READ_GAS_SKY = 0x05;
    public static final int FW_QMI_SET_GAS_SKY = 0x06;
    public static final int FW_QMI_GET_PB_INFO_SKY = 0x07;
    public static final int FW_QMI_GET_PB_NUM_RECS_SKY = 0x08;
    public static final int FW_QMI_GET_FILE_INFO_SKY = 0x09;

    /**
     * USIM Contacts URI
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_USIM);
    
    /**
     * Query URIs
     */
    @Deprecated
    public static final Uri CHECKLOAD_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_CHECKLOAD);
    /**
     * The deprecated query URIs are the ones getUSIMInfo resolves through the implementation's
     * matcher.
     */
    @Deprecated
    public static final Uri MAX_COUNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_MAX_COUNT);
    @Deprecated
    public static final Uri NUM_COUNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_NUM_COUNT);
    @Deprecated
    public static final Uri MAX_GRP_COUTN_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_MAX_GRP_COUTNT);
    @Deprecated
    public static final Uri NUM_GRP_COUNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_NUM_GRP_COUNT);
    /**
     * These paths are not registered in that matcher, so passing them to getUSIMInfo throws
     * UnsupportedOperationException.
     */
    public static final Uri SEARCHBOOK_DIALER_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_SEARCHBOOK_DIALER);
    public static final Uri SEARCHBOOK_RECENTCALL_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_SEARCHBOOK_RECENTCALL);
    public static final Uri GRP_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_GRP);
    public static final Uri LOADGRP_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_LOADGRP);
    public static final Uri READALLGRP_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_READALLGRP);
    @Deprecated
    public static final Uri FREE_COUTNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_FREE_COUTNT);
    @Deprecated
    public static final Uri FREE_GRP_COUNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_FREE_GRP_COUNT);
    @Deprecated
    public static final Uri FREE_FIELD_COUNT_URI = Uri.withAppendedPath(AUTHORITY_URI, SKY_USIM_FREE_FIELD_COUNT);

    /**
     * USIM actions
     */
    public static final String USIM_VIEW_ACTION = "com.almero.app.contacts.action.USIMVIEW";
    /**
     * These actions use the com.almero.app.contacts prefix, unlike the ACTION_* constants above,
     * which use com.almero.app.skyusimcontacts; intent matching compares the full string.
     */
    public static final String USIM_LIST_GROUP_ACTION = "com.almero.app.contacts.action.USIM_LIST_GROUP_ACTION";
    public static final String USIM_COPY_MOVE_ACTION = "com.almero.app.contacts.action.COPY_MOVE_USIM";
    public static final String USIM_LOAD_ACTION = "com.almero.app.contacts.action.LOAD_USIM";
    public static final String USIM_INSERT_ACTION = "com.almero.app.contacts.action.INSERT_USIM";
    public static final String USIM_EDIT_ACTION = "com.almero.app.contacts.action.EDIT_USIM";
    public static final String USIM_INSERT_GRP_ACTION = "com.almero.app.contacts.action.INSERT_GRP_USIM";
    public static final String USIM_EDIT_GRP_ACTION = "com.almero.app.contacts.action.EDIT_GRP_USIM";
    public static final String USIM_CALL_ACTION = "com.almero.app.contacts.action.CALL_USIM";
    public static final String USIM_SEND_DATA_ACTION = "com.almero.app.contacts.action.SEND_DATA_USIM";

    /**
     * Operator
     */
    public static final int OPERATOR_SKT = 0;
    public static final int OPERATOR_KT = 1;
    public static final int OPERATOR_LGU = 2;
    /**
     * A compile-time constant, so Java inlines it into every class that reads it; a change takes
     * effect only after those classes are recompiled.
     */
    public static final int operator = OPERATOR_SKT;

    /**
     * Query SIM Information from SkyUSimContacts provider
     * @param context the context
     * @param uri uri
     * @return SIM information
     */
    @Deprecated
    public int getUSIMInfo(Context context, Uri uri);

    /**
     * The first argument picks MAX, USED or FREE_RECORD_COUNT and the second a SUBFN_* code; the
     * implementation returns 0 for invalid arguments and for any service failure.
     */
    public int getRecordCount(int type, int subfn);

    public int getUSimLoadState();

    /**
     * Has no effect when the phone book service is unavailable.
     */
    public void setUSimLoadState(int state);

    /**
     * Counts fields of a TYPE_* kind whose PBR length is positive; TYPE_NUMBER can give 2,
     * covering number and additional number, and unknown types give 0.
     */
    public int getFieldCount(int fieldType);

    /**
     * Takes a PBM_*_INDEX; passing 1 as the second argument replaces a found length with the fixed
     * number length of 20. Returns 0 if no entry matches.
     */
    public int getFieldLength(int fieldIndex, int mode);

    @Deprecated
    public int getPbrFieldLength(int fieldIndex);

    @Deprecated
    public int getPbrDefNumFieldLength();

    /**
     * These read a buffer with a 12-byte big-endian header: record id at offset 0, fields number
     * at 4, records number at 8, and the payload from offset 12. A null array gives 0.
     */
    public int getRecordId(byte[] bytes);

    public int getFieldsNumber(byte[] bytes);

    public int getRecordsNumber(byte[] bytes);

    /**
     * Bytes after the header are decoded with the platform default charset; a null array gives
     * null.
     */
    public String getPayload(byte[] bytes);

    /**
     * Contains all columns exposed by the UsimContacts provider
     */
    public static final class Contacts implements BaseColumns, ContactsColumns {
        /**
         * The content:// style URL for this provider
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "usim_contacts");
        
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of usim contacts
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/usim_contacts";

        /**
         * The MIME type of a {@link #CONTENT_URI} subdirectory of a single person.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/usim_contacts";
        
        /**
         * The content:// style URL for filtering URI
         */
        public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(AUTHORITY_URI, "usim_contacts/filter");
    }

    /**
     * usim contact table
     */
    interface ContactsColumns {
        /**
         * record id
         * <P>Type: INTEGER</P>
         */
        public static final String RECORD_ID = "record_id";

        /**
         * name
         * <P>Type: TEXT</P>
         */
        public static final String NAME = "name";
        
        /**
         * number
         * <P>Type: TEXT</P>
         */
        public static final String NUMBER = "number";
        
        /**
         * add number
         * <P>Type: TEXT</P>
         */
        public static final String ADDNUMBER = "addnumber";
        
        /**
         * group id
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_ID = "group_id";
        
        /**
         * email
         * <P>Type: TEXT</P>
         */
        public static final String EMAIL = "email";

        /**
         * private setting information
         * <P>Type: TEXT</P>
         */
        public static final String PRIVATE_SETTINGS = "private_settings";
    }

    /**
     * Contains all columns exposed for usim groups
     */
    public static final class Groups implements BaseColumns, GroupsColumns {
        /**
         * The content:// style URL for this provider
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "usim_groups");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of usim groups.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/usim_groups";

        /**
         * The MIME type of a {@link #CONTENT_URI} subdirectory of a single group.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/usim_groups";
    }

    /**
     * usim group table
     */
    interface GroupsColumns {
        /**
         * record id
         * <P>Type: INTEGER</P>
         */
        public static final String RECORD_ID = "record_id";

        /**
         * name
         * <P>Type: TEXT</P>
         */
        public static final String NAME = "name";
    }
}
