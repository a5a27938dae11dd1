/*
 * Answers contact helper queries through a ContentResolver by reading the platform contacts
 * provider together with a speed dial table, a SkyGroups table and an LED provider. Entry points
 * that take a contact id first expand it into raw contact ids through queryForRawContactIds, then
 * walk each raw contact's data rows. Speed dial lookups treat a stored entry as valid only when
 * its saved number, with separators stripped, still equals the number in the linked phone data
 * row. Every cursor opened here is closed in a finally block, and the class keeps no state between
 * calls.
 */
package com.almero.provider.skycontacts.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.almero.provider.skycontacts.SkyContacts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SkyContactsImpl implements SkyContacts {
    private static final String TAG = "SkyContactsImpl"; 
    /**
     * Each method marked deprecated ignores its arguments and returns a fixed value without
     * querying: null, an empty list, -1 or 0, false, or true for isCallAllowedGroup.
     */
    @Deprecated
    public Uri addToGroup(ContentResolver resolver, long rawContactId, String groupName) {
                return null;
    }
    @Deprecated
    public Uri addToGroup(ContentResolver resolver, long rawContactId, long sgroupId) {
                return null;
    }

    @Deprecated
    public String getGroupNameFromRawContact(ContentResolver resolver, long rawContactId) {
                return null;
    }
    @Deprecated
    public ArrayList<String> getGroupNameFromContact(ContentResolver resolver, long contactId) {
                return new ArrayList<String>();
    }
    @Deprecated
    public int getGroupIdForRawContact(ContentResolver resolver, long rawContactId) {
                return -1;
    }
    @Deprecated
    public ArrayList<Long> getGroupIdForContact(ContentResolver resolver, long contactId) {
                return new ArrayList<Long>();
    }
    @Deprecated
    public String getGroupName(ContentResolver resolver, long sgroupId) {
        return null;
    }
    @Deprecated
    public int getGroupMemberCount(Context context, long sgroupId) {
                return 0;
    }

    @Deprecated
    public Uri getGroupRingtoneForPerson(ContentResolver resolver, long personId, boolean msgRingtone) {
                return null;
    }

    @Deprecated
    public boolean isCallRejectedGroup(ContentResolver resolver, long sgroupId) {
                return false;
    }
    @Deprecated
    public boolean isCallAllowedGroup(ContentResolver resolver, long sgroupId) {
                return true;
    }
    @Deprecated
    public int updateGroupMembership(ContentResolver resolver, long rawContactId, String groupName) {
                return -1;
    }
    @Deprecated
    public int updateGroupMembership(ContentResolver resolver, long rawContactId, long sgroupId) {
                return -1;
    }
    @Deprecated
    public InputStream openGroupPhotoInputStream(ContentResolver resolver, Uri sgroupUri) {
                return null;
    }
    @Deprecated
    public Bitmap loadGroupPhoto(Context context, Uri sgroupUri, int size, BitmapFactory.Options options) {
                return null;
    }

    /**
     * Collects the _id of every raw contact joined to the given aggregate contact. Returns an
     * empty list, never null, when the query gives no cursor or no rows, so callers test size
     * instead of null.
     */
    private ArrayList<Long> queryForRawContactIds(ContentResolver resolver, long contactId) {
        Cursor rawContacts = resolver.query(RawContacts.CONTENT_URI, 
                                            new String[] { RawContacts._ID }, 
                                            RawContacts.CONTACT_ID + "=" + contactId, 
                                            null, null);
        
        ArrayList<Long> rawContactIds = new ArrayList<Long>();
        try {
            if (rawContacts != null) {
                while (rawContacts.moveToNext()) {
                    // Column 0 is RawContacts._ID, the only projected column.
                    rawContactIds.add(rawContacts.getLong(0));
                }
            }
        } finally {
            if (rawContacts != null) {
                rawContacts.close();
            }
        }
        return rawContactIds;
    }
    /**
     * Finds the speed dial value for an aggregate contact, or -1 when it has no raw contacts or no
     * speed dial entry whose number still matches its phone row. Raw contacts are visited in
     * provider order, and each one's entries are read in ascending value order. The lowest
     * still-valid value of the first raw contact that has one therefore wins.
     */
    public long getDefaultSpeedDial(ContentResolver resolver, long contactId) {

        long sDialIndex = -1;

        final String[] PHONES_PROJECTION = new String[]{
            Phone._ID,
            Phone.NUMBER,
            Phone.RAW_CONTACT_ID,
        };

        // The column order fixes the indexes used below: 1 is the dial value, 3 the phone data id
        // and 4 the saved number.
        final String[] SPEED_DIAL_PROJECTION = new String[] {
            "_id",
            "value",
            "rawcontact_id",
            "data_id",
            "number",

        };

        ArrayList<Long> rawConactIds = queryForRawContactIds(resolver, contactId);
        if (rawConactIds.size() <= 0) {
            return -1;
        }

        for (Long id : rawConactIds) {
            // Stops at the first raw contact that produced a positive value; a stored value of 0
            // does not stop the search, so a later raw contact can overwrite it.
            if (sDialIndex > 0) {
                break;
            }

            final Uri sdialUri = ContentUris.withAppendedId(SkyContacts.SpeedDial.RAW_CONTACT_URI, id);
            Cursor c = resolver.query(sdialUri, SPEED_DIAL_PROJECTION, null, null, "value ASC");
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        // Looks up the phone data row the entry points at; if that row is gone,
                        // moveToFirst fails and the entry is skipped.
                        Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, c.getLong(3));
                        Cursor phc = resolver.query(phoneUri, PHONES_PROJECTION, null, null, null);
                        if(phc != null) {
                            try {
                              if(phc.moveToFirst()) {
                                String numberFormDataTable,numberFormSdialTable;
                                numberFormDataTable = phc.getString(1);
                                numberFormDataTable = PhoneNumberUtils.stripSeparators(numberFormDataTable);
    
                                numberFormSdialTable = c.getString(4);
                                numberFormSdialTable = PhoneNumberUtils.stripSeparators(numberFormSdialTable);
                                // Comparing with separators stripped lets "555-0100" match
                                // "5550100"; a number that has since changed makes the entry
                                // stale, and it is skipped.
                                if (TextUtils.equals(numberFormDataTable,numberFormSdialTable)) {
                                    // This break leaves only the scan of the current raw contact;
                                    // the outer loop then ends through the positive-value check.
                                    sDialIndex = c.getInt(1);
                                    break;
                                }
							  }
                             } finally {
                                phc.close();
                             }
                         }
                    }
                } finally {
                    c.close();
                }
            }
        }
        return sDialIndex;
    }

    public String getSpeedDialNumber(ContentResolver resolver, long dialindex) {
        return getSpeedDialNumber(resolver, dialindex, true);
    }

    /**
     * Returns the number assigned to a speed dial value. Null when no entry has that value, or
     * when its phone row is missing or now holds a different number. Only the first matching row
     * is considered.
     */
    public String getSpeedDialNumber(ContentResolver resolver, long dialindex, boolean stripSpace) {
        final Uri sdialUri = SkyContacts.SpeedDial.CONTENT_URI;

        Cursor c = resolver.query(sdialUri, 
                new String[]{
                    "data_id",     
                    "number",
                }, 
                "value=?",
                new String[] {
                    Long.toString(dialindex)
                    },
                    null);

        if(c != null) {
            try {
                if(c.moveToFirst()) {
                    long dataId = c.getLong(0);
                    String savedNumberOrig = c.getString(1);
                    // Both the stored and the current numbers are stripped before comparing, so
                    // formatting differences alone do not invalidate the entry.
                    final String savedNumber = PhoneNumberUtils.stripSeparators(savedNumberOrig);
                    final Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, dataId);
                    Cursor dataCursor = resolver.query(phoneUri,
                            new String[] { Phone.NUMBER }, null, null, null);
                    if (dataCursor != null) {
                        try {
                            if (dataCursor.moveToFirst()) {
                                final String speedDialNum = PhoneNumberUtils.stripSeparators(dataCursor.getString(0));
                                if (TextUtils.equals(savedNumber, speedDialNum)) {
                                    // With stripSpace true the stripped form is returned,
                                    // otherwise the number exactly as saved; the two-argument
                                    // overload passes true.
                                    return stripSpace ? savedNumber : savedNumberOrig;
                                }
                            }
                        } finally {
                            dataCursor.close();
                        }
                    }
                } 
            } finally {
                c.close();
            }
        }

        return null;
    }

    @Deprecated
    public Cursor queryGroupMember(ContentResolver resolver, long groupId) {
                return null;
    }
    /**
     * Maps how often and how recently a contact was reached to a level from 0 to 6. Whole days
     * since the last contact decay the count: under 5 days by nothing, under 14 days by 5, and
     * beyond that by 5 plus 10 for each full week past the first. The remainder is bucketed at 30,
     * 70, 120, 180, 240 and 320. Example: 100 contacts, the last 20 days ago; 20/7 is 2, offset
     * 5+10*(2-1)=15, points 85, level 2.
     */
    public int getGrowingImageLevel(ContentResolver resolver, long personId) {
        int imageLevel = 0;
        final String[] LAST_CONACT_PROJECTION = new String[]{
            Contacts._ID,
            Contacts.TIMES_CONTACTED,
            Contacts.LAST_TIME_CONTACTED,
        };

        final Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,personId);
        final Cursor contactCursor = resolver.query(contactUri,LAST_CONACT_PROJECTION, null, null, null);

        if(contactCursor != null ) {
            try {
                // An unknown contact or a null count or timestamp leaves the level at 0.
                if (contactCursor.moveToFirst() && !contactCursor.isNull(1) && !contactCursor.isNull(2)) {
                    final long timesContacted = contactCursor.getLong(1);

                    if(timesContacted > 0) {
                        final long lastTimeContacted = contactCursor.getLong(2);
                        final long currentTime = System.currentTimeMillis();
                        long offset = 0;
                        // One day in milliseconds; the int product fits before widening, since
                        // 86,400,000 is below the int limit.
                        final long millisecondsOfTheDay = 1000 * 60 * 60 * 24;

                        // A last-contact time equal to or later than now skips scoring and leaves
                        // the level at 0.
                        if(currentTime > lastTimeContacted) {
                            final long offsetDay = (currentTime - lastTimeContacted)/millisecondsOfTheDay;
                            if(offsetDay < 5) {
                                offset = 0;
                            } else if(offsetDay < 14) {
                                offset = 5;
                            } else {
                                offset = 5 + 10 * ((offsetDay / 7) -1) ;
                            }
                            // Goes negative when the decay exceeds the count, which falls into
                            // level 0.
                            final long pointLevel = timesContacted - offset;
                            if(pointLevel >= 320) {
                                imageLevel = 6;
                            } else if(pointLevel >= 240) {
                                imageLevel = 5;
                            } else if(pointLevel >= 180) {
                                imageLevel = 4;
                            } else if(pointLevel >= 120) {
                                imageLevel = 3;
                            } else if(pointLevel >= 70) {
                                imageLevel = 2;
                            } else if(pointLevel >= 30) {
                                imageLevel = 1;
                            } else {
                                imageLevel = 0;
                            }
                        }
                    }
                }
            } finally {
                contactCursor.close();
            }
        }
        return imageLevel;
    }

    /**
     * Stores, replaces or clears a group's ringtone in SkyGroups, keyed by group_id. A non-null
     * ringtone inserts a row when none exists or updates the first matching row; a null ringtone
     * deletes that row. Returns true only when the insert yields a uri or at least one row
     * changes, so clearing a group with no saved ringtone returns false. Group id 0 is rejected up
     * front.
     */
    public boolean saveGroupRingtone(ContentResolver resolver, long sgroupId, Uri ringTornUri) {
        if (sgroupId == 0) {
            return false;
        }

        Uri SkyGroupUri = null;
        Cursor cursor = resolver.query(SkyGroups.CONTENT_URI, 
                new String[] { "_id" }, 
                "group_id=" + sgroupId, null,null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the first row for the group is targeted; any further rows with the same
                    // group_id are left unchanged.
                    SkyGroupUri  = ContentUris.withAppendedId(SkyGroups.CONTENT_URI,cursor.getInt(0));
                }
            } finally {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        if (ringTornUri != null) {
            // Both the insert and the update write group_id, so a newly inserted row is found by
            // the group_id filter on later calls.
            values.put("group_id", String.valueOf(sgroupId));
            values.put("custom_ringtone", ringTornUri.toString());
            if (SkyGroupUri == null) {
                final Uri resultUri = resolver.insert(SkyGroups.CONTENT_URI,values);
                if (null != resultUri) {
                    return true;
                }
            } else {
                int numOfRowUpdate = resolver.update(SkyGroupUri, values, null, null);
                if (numOfRowUpdate > 0) {
                    return true;
                }
            }
        } else {
            if (SkyGroupUri != null) {
                int numOfRowDelete = resolver.delete(SkyGroupUri, null, null);
                if (numOfRowDelete > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // id is one of personId or groupId, "isGroupId", tell us which one ?
    public Uri getGroupRingtone(ContentResolver resolver, long id, boolean isGroupId) {
        // Non-positive ids of either kind yield null without querying.
        if (id <= 0) {
            return null;
        }

        if (isGroupId) {
            Cursor cursor = resolver.query(SkyGroups.CONTENT_URI, 
                    new String[] { "custom_ringtone" }, 
                    "group_id=" + id, null,null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The ringtone of the first row returned for the group is used.
                        return Uri.parse(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            // For a person, walks each raw contact's group membership rows and returns the
            // ringtone of the first group that has one, found by calling this method again with
            // the group id; null if none does.
            ArrayList<Long> rawConactIds = queryForRawContactIds(resolver, id);
            if (rawConactIds.size() <= 0) {
                return null;
            }

            for (Long rcid : rawConactIds) {
                if (rcid <= 0) {
                    continue;
                }
                final Uri baseUri  = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rcid);
                final Uri dataUri  = Uri.withAppendedPath(baseUri, RawContacts.Data.CONTENT_DIRECTORY);

                Cursor c = resolver.query(dataUri, new String[] { RawContacts.Data.DATA1},
                        RawContacts.Data.MIMETYPE + "=?",
                        new String[] {GroupMembership.CONTENT_ITEM_TYPE}, null);

                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            // DATA1 of a group membership row holds the group's row id; a
                            // non-positive one makes the recursive call return null, and the scan
                            // moves on.
                            Uri ringtone = getGroupRingtone(resolver, c.getInt(0), true);
                            if (ringtone != null) {
                                return ringtone;
                            }
                        } 
                    } finally {
                        c.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the LED color saved for the first of a person's group memberships that has a
     * non-empty color, or null. LED rows are first loaded into a map from the last path segment of
     * their _URI to their _COLOR, then each membership's DATA1 is looked up in that map.
     */
    public String getGroupLedColor(ContentResolver resolver, long personId) {
        if (personId <= 0) {
            Log.i(TAG, "getGroupLedColor - wrong input");
            return null;
        }

        final Map<String, String> groupLedColors = new HashMap<String, String>();
        {
            final Cursor c = resolver.query(Uri.parse("content://ledpersonalprovider"),
                    new String[] { "_COLOR", "_URI" },
                    "_GROUP='group'",
                    null, null);

            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        final String ledColor = c.getString(0);
                        final String ledGroup = Uri.parse(c.getString(1)).getLastPathSegment();
                        // Rows with the same last segment overwrite each other, so the last one
                        // read wins.
                        groupLedColors.put(ledGroup, ledColor);
                    }
                } finally {
                    c.close();
                }
            }
        }

        // Ends early when no group LED rows exist, which avoids the raw contact queries.
        if (groupLedColors.size() <= 0) {
            Log.i(TAG, "getGroupLedColor - saved LED group count : 0");
            return null;
        }

        final ArrayList<Long> rawConactIds = queryForRawContactIds(resolver, personId);
        if (rawConactIds.size() <= 0) {
            Log.i(TAG, "getGroupLedColor - empty contact");
            return null;
        }

        for (final Long rcid : rawConactIds) {
            if (rcid <= 0) {
                continue;
            }
            final Uri baseUri  = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rcid);
            final Uri dataUri  = Uri.withAppendedPath(baseUri, RawContacts.Data.CONTENT_DIRECTORY);

            final Cursor c = resolver.query(dataUri,
                    new String[] { RawContacts.Data.DATA1 },
                    RawContacts.Data.MIMETYPE + "=?",
                    new String[] { GroupMembership.CONTENT_ITEM_TYPE }, null);

            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        // DATA1 is read as text so it can match the path segments used as map
                        // keys; a group row id of 12 matches a uri ending in /12.
                        final String groupCode = c.getString(0);
                        final String groupLedColor = groupLedColors.get(groupCode);
                        // Empty color strings count as unset, and the search continues.
                        if (groupLedColor != null && groupLedColor.length() > 0) {
                            Log.i(TAG, "getGroupLedColor - FOUND : " + c.getString(0) + " [" + groupLedColor + "]");
                            return groupLedColor;
                        }
                    } 
                } finally {
                    c.close();
                }
            }
        }

        Log.i(TAG, "getGroupLedColor - NOT FOUND");
        return null;
    }
}
