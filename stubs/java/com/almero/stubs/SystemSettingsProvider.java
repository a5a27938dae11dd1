/*
 * Stand-in for the platform's settings provider (authority "settings"): its system table answers a
 * query with what Settings.System holds, one row (_id, name, value) for each setting name that
 * Settings.System declares and that has a value, selected and sorted as the query asks.
 */
package com.almero.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Field;

public class SystemSettingsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE system (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Only the system table is served; the platform provider also answers the secure and
        // global tables, which give null in this stub.
        if (!"/system".equals(uri.getPath())) {
            return null;
        }
        mDb.delete("system", null, null);
        // Rows are rebuilt on each query from the String constants that Settings.System declares,
        // so a setting stored under an undeclared name is left out, though the platform provider
        // lists it.
        for (Field field : Settings.System.class.getFields()) {
            try {
                if (field.getType() == String.class) {
                    String name = (String) field.get(null);
                    String value = Settings.System.getString(getContext().getContentResolver(), name);
                    if (value != null) {
                        ContentValues row = new ContentValues();
                        row.put(Settings.System.NAME, name);
                        row.put(Settings.System.VALUE, value);
                        mDb.insert("system", null, row);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return mDb.query("system", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("settings are written with Settings.System");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("settings are written with Settings.System");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("settings are written with Settings.System");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
