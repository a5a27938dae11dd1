/*
 * Answers USIM phonebook queries by fetching the "skyusimphonebook" binder service anew in every
 * method; no connection is kept between calls. Record counts come from a FW_QMI_GET_FILE_INFO_SKY
 * call. Its reply starts with a 12-byte header of three big-endian ints, which getRecordId,
 * getFieldsNumber and getRecordsNumber read, and getPayload turns the bytes after it into
 * tab-separated text. Field lengths come from getPbrInfo entries of the form "index\tlength".
 * getUSIMInfo maps the query URIs registered in the static block onto the same count helper.
 * Binder and security exceptions are logged and turned into 0 or USIM_LOAD_NONE instead of being
 * thrown.
 */
package com.almero.providers.skyusimcontacts.impl;

import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ISkyIccPhoneBook;
import com.almero.providers.skyusimcontacts.SkyUSimContacts;

import java.nio.ByteBuffer;

/**
 * SkyUSimContactsImpl provides methods to query & update SIM.
 */
public final class SkyUSimContactsImpl implements SkyUSimContacts {
    private static final String TAG = "SkyUSimContacts";

    /**
     * Maps path names under AUTHORITY to the PUSIM_* codes; getUSIMInfo is the only method that
     * consults it.
     */
    private static final UriMatcher sUriMatcher;
    
    // query
    private static final int USIM_RECORD_DEFAULT = 0x1000;
    private static final int PUSIM_CHECKLOAD = 0x1002;
    private static final int PUSIM_MAX_COUTNT = 0x1003;
    private static final int PUSIM_NUM_COUNT = 0x1004;
    private static final int PUSIM_MAX_GRP_COUTNT = 0x1005;
    private static final int PUSIM_NUM_GRP_COUNT = 0x1006;
    private static final int PUSIM_FREE_COUTNT = 0x1033;
    private static final int PUSIM_FREE_GRP_COUNT = 0x1034;
    private static final int PUSIM_FREE_FIELD_COUNT = 0x1035;

    // fixed length reported for number fields
    private static final int PBM_NUMBER_LENGTH = 20;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_CHECKLOAD, PUSIM_CHECKLOAD);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_MAX_COUNT, PUSIM_MAX_COUTNT);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_NUM_COUNT, PUSIM_NUM_COUNT);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_MAX_GRP_COUTNT, PUSIM_MAX_GRP_COUTNT);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_NUM_GRP_COUNT, PUSIM_NUM_GRP_COUNT);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_FREE_COUTNT, PUSIM_FREE_COUTNT);
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_FREE_GRP_COUNT, PUSIM_FREE_GRP_COUNT);
        // The "/#" pattern needs a numeric last segment, which getUSIMInfo passes on as the
        // subfunction code; for example, usimfreefieldcount/5 asks for the free record count of
        // SUBFN_EMAIL.
        sUriMatcher.addURI(SkyUSimContacts.AUTHORITY, SKY_USIM_FREE_FIELD_COUNT + "/#", PUSIM_FREE_FIELD_COUNT);
        
    }

    @Deprecated
    public int getUSIMInfo(Context context, Uri uri) {
        Log.e(TAG, "getUSIMInfo():" + uri);
        // This branch is taken when uri is null, so no match is attempted and 0 is returned.
        if (uri == null && !(uri instanceof Uri)) {
            if (uri == null) {
                Log.e(TAG, "getUSIMInfo():url == null");
            } else {
                Log.e(TAG, "getUSIMInfo():!(url instanceof Uri)");
            }
            return 0;
        }

        int result = 0;

        final int match = sUriMatcher.match(uri);
        switch (match) {
        case PUSIM_CHECKLOAD:
            Log.e(TAG, "getUSIMInfo():PUSIM_CHECKLOAD");
            result = getUSimLoadState();
            break;
        case PUSIM_MAX_COUTNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_MAX_COUTNT");
            result = getRecordCountFromPBM(MAX_RECORD_COUNT, SUBFN_ADN);
            break;
            
        case PUSIM_NUM_COUNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_NUM_COUNT");
            result = getRecordCountFromPBM(USED_RECORD_COUNT, SUBFN_ADN);
            break;
            
        case PUSIM_MAX_GRP_COUTNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_MAX_GRP_COUTNT");
            result = getRecordCountFromPBM(MAX_RECORD_COUNT, SUBFN_GAS);
            
            break;
            
        case PUSIM_NUM_GRP_COUNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_NUM_GRP_COUNT");
            result = getRecordCountFromPBM(USED_RECORD_COUNT, SUBFN_GAS);
            
            break;
            
        case PUSIM_FREE_COUTNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_FREE_COUTNT");
            result = getRecordCountFromPBM(FREE_RECORD_COUNT, SUBFN_ADN);
            break;
            
        case PUSIM_FREE_GRP_COUNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_FREE_GRP_COUNT");
            result = getRecordCountFromPBM(FREE_RECORD_COUNT, SUBFN_GAS);
            break;
            
        case PUSIM_FREE_FIELD_COUNT:
            Log.e(TAG, "getUSIMInfo():PUSIM_FREE_FIELD_COUNT");
            final long id = ContentUris.parseId(uri);
            result = getRecordCountFromPBM(FREE_RECORD_COUNT, (int)id);
            break;
            
        default:
            // A non-null URI that matches no registered path throws rather than returning 0,
            // unlike the null case.
            throw new UnsupportedOperationException("Not supported uri : " + uri);
        }

        return result;
    }

    /**
     * Here the first argument selects the count kind and the second the phonebook file. Anything
     * outside the three count kinds or the five listed SUBFN codes returns 0 without calling the
     * service.
     */
    public int getRecordCount(int mode, int type) {
        // check mode
        if (mode != MAX_RECORD_COUNT && mode != USED_RECORD_COUNT && mode != FREE_RECORD_COUNT) {
            Log.e(TAG, "getRecordCount() mode is invalid:" + mode);
            return 0;
        }

        // check type
        if (type != SUBFN_ADN && 
            type != SUBFN_EMAIL && 
            type != SUBFN_EXT1 &&
            type != SUBFN_ANR &&
            type != SUBFN_GAS) {
            Log.e(TAG, "getRecordCount() type is invalid:" + type);
            return 0;
        }

        return getRecordCountFromPBM(mode, type);
    }

    /**
     * Returns USIM_LOAD_NONE both when the service is missing and when the call fails, so a caller
     * can't tell that apart from a phonebook that has not started loading.
     */
    public int getUSimLoadState() {
        try {
            final ISkyIccPhoneBook iccIpb = 
                ISkyIccPhoneBook.Stub.asInterface(ServiceManager.getService("skyusimphonebook"));
            if (iccIpb == null) return USIM_LOAD_NONE;
            
            return iccIpb.getLoadState();
        } catch (RemoteException ex) {
            Log.e(TAG, ex.toString());
        } catch (SecurityException ex) {
            Log.e(TAG, ex.toString());
        }

        return USIM_LOAD_NONE;
    }
    
    /**
     * If the service is absent or the call fails, the state is not set and the caller is not told.
     */
    public void setUSimLoadState(int state) {
        try {
            final ISkyIccPhoneBook iccIpb = 
                ISkyIccPhoneBook.Stub.asInterface(ServiceManager.getService("skyusimphonebook"));
            if (iccIpb != null) {
                iccIpb.setLoadState(state);
            }
        } catch (RemoteException ex) {
            Log.e(TAG, ex.toString());
        } catch (SecurityException ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Counts the PBR fields with a positive length. TYPE_NUMBER checks both the main and the
     * additional number, so it can return 0 to 2; the other types return 0 or 1, and an unknown
     * type returns 0. Each check is a separate binder round trip.
     */
    public int getFieldCount(int type) {
        int count = 0;

        switch (type) {
        case TYPE_NAME:
            if (getFieldLength(PBM_NAME_INDEX, 0) > 0) { count++; }
            break;
            
        case TYPE_NUMBER:
            if (getFieldLength(PBM_NUMBER_INDEX, 0) > 0) { count++; }
            if (getFieldLength(PBM_ADDNUMBER_INDEX, 0) > 0) { count++; }
            break;
            
        case TYPE_GROUPNAME:
            if (getFieldLength(PBM_GROUPNAME_INDEX, 0) > 0) { count++; }
            break;
            
        case TYPE_EMAIL:
            if (getFieldLength(PBM_EMAIL_INDEX, 0) > 0) { count++; }
            break;
            
        }

        return count;
    }

    
    public int getFieldLength(int fieldIndex, int mode) {
        // Only indexes above PBM_GROUPNAME_INDEX are rejected; a negative index is searched for
        // like any other.
        if (fieldIndex > PBM_GROUPNAME_INDEX) {
            Log.e(TAG, "fieldType is invalid.");
            return 0;
        }

        String[] result = null; // pbrInfo
        try {
            final ISkyIccPhoneBook iccIpb = 
                ISkyIccPhoneBook.Stub.asInterface(ServiceManager.getService("skyusimphonebook"));
            if (iccIpb != null) {
                result = iccIpb.getPbrInfo();
            }
        } catch (RemoteException ex) {
            Log.e(TAG, ex.toString());
        } catch (SecurityException ex) {
            Log.e(TAG, ex.toString());
        }
        
        if (result == null) return 0;

        int info_size;
        int field_length = 0;
        try {
            info_size = result.length;
            for (int i = 0 ; i < info_size ; i++) {
                // For example, the entry "4\t 40 " gives 40 for PBM_EMAIL_INDEX. Only the length
                // token is trimmed, so an index token such as " 4" makes parseInt throw.
                String[] subStr = result[i].split("\t");

                // index가 중간에 빠질수 있기 때문에 넣어준 값 그대로 사용한다.
                if (Integer.parseInt(subStr[0]) == fieldIndex) {
                    field_length = Integer.parseInt(subStr[1].trim());
                    Log.d(TAG, "getPbrFieldLength("+subStr[0]+") : "+subStr[1].trim());
                    // Mode 1 replaces the length with PBM_NUMBER_LENGTH (20), but only once a
                    // matching entry has been found; an index that is not found still gives 0.
                    if (mode == 1) {
                        field_length = PBM_NUMBER_LENGTH;
                    }
                    break;
                }
            }
        } catch (NumberFormatException e) {
            // One unparsable entry before the match ends the whole scan, so the result is 0 even
            // if a later entry would have matched.
            field_length = 0;
        }

        return field_length;
    }

    @Deprecated
    public int getPbrFieldLength(int fieldIndex) {
        if (fieldIndex > PBM_GROUPNAME_INDEX) {
            Log.e(TAG, "fieldType is invalid.");
            return 0;
        }

        String[] result = null;
        try {
            final ISkyIccPhoneBook iccIpb = 
                ISkyIccPhoneBook.Stub.asInterface(ServiceManager.getService("skyusimphonebook"));
            if (iccIpb != null) {
                result = iccIpb.getPbrInfo();
            }
        } catch (RemoteException ex) {
            Log.e(TAG, ex.toString());
        } catch (SecurityException ex) {
            Log.e(TAG, ex.toString());
        }
        
        if (result == null) return 0;

        int info_size;
        int field_length = 0;
        try {
            info_size = result.length;
            for (int i = 0 ; i < info_size ; i++) {
                String[] subStr = result[i].split("\t");

                // index가 중간에 빠질수 있기 때문에 넣어준 값 그대로 사용한다.
                if (Integer.parseInt(subStr[0]) == fieldIndex) {
                    field_length = Integer.parseInt(subStr[1].trim());
                    Log.d(TAG, "getPbrFieldLength("+subStr[0]+") : "+subStr[1].trim());
                    break;
                }
            }
        } catch (NumberFormatException e) {
            field_length = 0;
        }

        return field_length;
    }

    @Deprecated
    public int getPbrDefNumFieldLength() {
        // Returns the fixed 20 without asking the service.
        return PBM_NUMBER_LENGTH;
    }

    /**
     * The type argument is the count kind (MAX, USED or FREE), and subfn selects which phonebook
     * file to query.
     */
    private int getRecordCountFromPBM(int type, int subfn) {
        int count = 0;
        try {
            final ISkyIccPhoneBook iccIpb = 
                ISkyIccPhoneBook.Stub.asInterface(ServiceManager.getService("skyusimphonebook"));
            if (iccIpb == null) return count;

            // The payload is tab-separated, with the max count at token 1 and the used count at
            // token 2; token 0 is not read here. A payload without both counts gives 0.
            final byte[] result_byte = iccIpb.fw_qmi_sky(FW_QMI_GET_FILE_INFO_SKY, subfn, 0, 0, null);
            
            String result = getPayload(result_byte);

            if (TextUtils.isEmpty(result)) return count;
            
            String[] tmp = result.split("\t");
            if (tmp.length <= USED_RECORD_COUNT+1) return count;
            
            // Example: a payload of "0\t250\t37 " gives max 250 and used 37, and so free 213.
            // Token 1 is not trimmed, and a NumberFormatException from either parse is not caught
            // here, so it reaches the caller.
            int maxCount = Integer.parseInt(tmp[MAX_RECORD_COUNT+1]);
            int usedCount = Integer.parseInt(tmp[USED_RECORD_COUNT+1].trim());
            // A type outside the three count kinds leaves count at 0.
            switch (type) {
            case MAX_RECORD_COUNT:  count = maxCount; break;
            case USED_RECORD_COUNT: count = usedCount; break;
            case FREE_RECORD_COUNT: count = maxCount - usedCount; break;
            }
            
            return count;
        } catch (RemoteException ex) {
            Log.e(TAG, ex.toString());
        } catch (SecurityException ex) {
            Log.e(TAG, ex.toString());
        }

        return count;
    }
    
    /**
     * Reads the first four bytes as a big-endian int (ByteBuffer's default order); for example, 00
     * 00 01 02 gives 258. An array shorter than four bytes throws BufferUnderflowException, while
     * null gives 0.
     */
    public int getRecordId(byte[] bytes) {
        int id = 0;

        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.position(0);
            id = buffer.getInt();
        }
        
        return id;
    }
    
    public int getFieldsNumber(byte[] bytes) {
        int count = 0;

        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.position(0);
            // getInt(4) is an absolute read, so the position set above does not affect it. The
            // array needs at least 8 bytes.
            count = buffer.getInt(4); // int at offset 4
        }

        return count;
    }
    
    public int getRecordsNumber(byte[] bytes) {
        int count = 0;
        
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.position(0);
            // Reads bytes 8 to 11, the last int of the 12-byte header; the array needs at least 12
            // bytes.
            count = buffer.getInt(8); // int at offset 8
        }
        
        
        return count;
    }

    public String getPayload(byte[] bytes) {
        String payload = null;
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            
            // A reply shorter than 12 bytes gives a negative size and throws
            // NegativeArraySizeException; a reply of exactly 12 bytes gives an empty payload,
            // which getRecordCountFromPBM treats as 0.
            byte[] b = new byte[buffer.capacity() - 12];// everything after the 12-byte header

            // put left the position at the end of the buffer, so it is moved back to the first
            // payload byte before reading.
            buffer.position(12);// 4 + 8
            buffer.get(b);
            // The bytes are decoded with the platform default charset.
            payload = new String(b);
        }
        
        return payload;
    }
}
