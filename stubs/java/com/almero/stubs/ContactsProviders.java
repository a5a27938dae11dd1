/*
 * Serves each path straight from SQLite tables, without the read and write permission checks or
 * the sync adapter handling of the platform contacts provider.
 */
package com.almero.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stand-ins for the contacts providers of other apps that the contact helpers use: the platform's
 * contacts provider ({@link Contacts}), the phone's speed dial and group ringtone provider
 * ({@link SkyContacts}) and its USIM contacts provider ({@link USimContacts}). Each keeps its tables
 * in an in-memory SQLite database; a path maps to a table and, where it ends in a number, to the
 * rows whose given column holds that number.
 */
public abstract class ContactsProviders extends ContentProvider {
    private final String[] mSchema;
    /** Each: path, table, column matched by the path's number (or null). */
    private final String[][] mPaths;
    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase mDb;

    ContactsProviders(String authority, String[] schema, String[][] paths) {
        mSchema = schema;
        mPaths = paths;
        for (int i = 0; i < paths.length; i++) {
            mMatcher.addURI(authority, paths[i][0], i);
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String sql : mSchema) {
            mDb.execSQL(sql);
        }
        return true;
    }

    private String[] path(Uri uri) {
        final int match = mMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mPaths[match];
    }

    private static String where(String[] path, String selection) {
        return path[2] == null ? selection : DatabaseUtils.concatenateWhere(path[2] + "=?", selection);
    }

    private static String[] args(String[] path, Uri uri, String[] selectionArgs) {
        if (path[2] == null) {
            return selectionArgs;
        }
        String number = null;
        for (String segment : uri.getPathSegments()) {
            if (TextUtils.isDigitsOnly(segment)) {
                number = segment;
            }
        }
        return selectionArgs == null ? new String[] {number}
                : DatabaseUtils.appendSelectionArgs(new String[] {number}, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final String[] path = path(uri);
        return mDb.query(path[1], projection, where(path, selection), args(path, uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = mDb.insert(path(uri)[1], "_id", values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final String[] path = path(uri);
        return mDb.update(path[1], values, where(path, selection), args(path, uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String[] path = path(uri);
        return mDb.delete(path[1], where(path, selection), args(path, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, while the platform contacts provider answers a
        // MIME type for its paths, such as the raw contact directory type.
        return null;
    }

    /** A batch is one transaction: a failed assert leaves nothing of it written. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        mDb.beginTransaction();
        try {
            final ContentProviderResult[] results = super.applyBatch(operations);
            mDb.setTransactionSuccessful();
            return results;
        } finally {
            mDb.endTransaction();
        }
    }

    private static final String DATA_COLUMNS = "data1, data2, data3, data4, data5, data6, data7, "
            + "data8, data9, data10, data11, data12, data13, data14, data15, "
            + "data_sync1, data_sync2, data_sync3, data_sync4";

    /**
     * The platform contacts provider (com.android.contacts): raw contacts, their data rows, groups
     * and aggregated contacts. Each raw contact gets a contact of the same id; a change to its data
     * raises its version; a structured name's display name (data1) is made from its parts.
     */
    public static final class Contacts extends ContactsProviders {
        private static final String NAME = "'" + StructuredName.CONTENT_ITEM_TYPE + "'";

        public Contacts() {
            // Here a trigger gives each raw contact its own contact, whereas the platform provider
            // aggregates raw contacts and may join several into one contact.
            super(ContactsContract.AUTHORITY, new String[] {
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, version INTEGER NOT NULL DEFAULT 1,"
                        + " deleted INTEGER NOT NULL DEFAULT 0,"
                        + " raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, " + DATA_COLUMNS + ")",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, sourceid TEXT, title TEXT, title_res INTEGER,"
                        + " res_package TEXT, system_id TEXT, auto_add INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER)",
                "CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
                "CREATE VIEW raw_contact_entities AS SELECT r._id AS _id, contact_id, account_name,"
                        + " account_type, version, deleted, d._id AS data_id, mimetype, is_primary,"
                        + " is_super_primary, " + DATA_COLUMNS
                        + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id",
                "CREATE TRIGGER raw_contact_inserted AFTER INSERT ON raw_contacts BEGIN"
                        + " INSERT INTO contacts (_id) VALUES (NEW._id);"
                        + " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END",
                "CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id;"
                        + " DELETE FROM contacts WHERE _id = OLD.contact_id; END",
                "CREATE TRIGGER data_inserted AFTER INSERT ON data BEGIN"
                        + " UPDATE raw_contacts SET version = version + 1 WHERE _id = NEW.raw_contact_id; END",
                "CREATE TRIGGER data_updated AFTER UPDATE ON data BEGIN"
                        + " UPDATE raw_contacts SET version = version + 1 WHERE _id = NEW.raw_contact_id; END",
                "CREATE TRIGGER data_deleted AFTER DELETE ON data BEGIN"
                        + " UPDATE raw_contacts SET version = version + 1 WHERE _id = OLD.raw_contact_id; END",
                displayName("name_inserted AFTER INSERT ON data"),
                displayName("name_updated AFTER UPDATE OF data2, data3, data4, data5, data6 ON data"),
            }, new String[][] {
                {"raw_contacts", "raw_contacts", null},
                {"raw_contacts/#", "raw_contacts", "_id"},
                {"raw_contacts/#/data", "data", "raw_contact_id"},
                {"data", "data", null},
                {"data/#", "data", "_id"},
                {"data/phones", "phones", null},
                {"data/phones/#", "phones", "_id"},
                {"raw_contact_entities", "raw_contact_entities", null},
                {"groups", "groups", null},
                {"groups/#", "groups", "_id"},
                {"contacts", "contacts", null},
                {"contacts/#", "contacts", "_id"},
            });
        }

        /** Display name: prefix, given, middle, family name and suffix, where any part is set. */
        private static String displayName(String trigger) {
            return "CREATE TRIGGER " + trigger + " WHEN NEW.mimetype = " + NAME
                    + " AND COALESCE(NEW.data2, NEW.data3, NEW.data4, NEW.data5, NEW.data6) IS NOT NULL"
                    + " BEGIN UPDATE data SET data1 = TRIM(COALESCE(data4 || ' ', '')"
                    + " || COALESCE(data2 || ' ', '') || COALESCE(data5 || ' ', '')"
                    + " || COALESCE(data3 || ' ', '') || COALESCE(data6, '')) WHERE _id = NEW._id; END";
        }
    }

    /** The phone's speed dial and group ringtone provider (skycontacts). */
    public static final class SkyContacts extends ContactsProviders {
        public SkyContacts() {
            super("skycontacts", new String[] {
                "CREATE TABLE speeddial (_id INTEGER PRIMARY KEY AUTOINCREMENT, value INTEGER,"
                        + " rawcontact_id INTEGER, data_id INTEGER, number TEXT)",
                "CREATE TABLE skygroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER,"
                        + " custom_ringtone TEXT)",
            }, new String[][] {
                {"speeddial", "speeddial", null},
                {"speeddial/#", "speeddial", "_id"},
                {"speeddialvalue/#", "speeddial", "value"},
                {"speeddialrawcontact/#", "speeddial", "rawcontact_id"},
                {"skygroups", "skygroups", null},
                {"skygroups/#", "skygroups", "_id"},
            });
        }
    }

    /** The phone's USIM contacts provider (com.almero.skyusimcontacts): contacts and groups. */
    public static final class USimContacts extends ContactsProviders {
        public USimContacts() {
            super("com.almero.skyusimcontacts", new String[] {
                "CREATE TABLE usim_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " number TEXT, addnumber TEXT, group_id INTEGER, email TEXT)",
                "CREATE TABLE usim_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            }, new String[][] {
                {"usim_contacts", "usim_contacts", null},
                {"usim_contacts/#", "usim_contacts", "_id"},
                {"usim_groups", "usim_groups", null},
                {"usim_groups/#", "usim_groups", "_id"},
                {"usimgrp/#", "usim_groups", "_id"},
            });
        }
    }
}
