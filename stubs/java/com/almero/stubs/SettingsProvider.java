package com.almero.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.almero.providers.networksettings.NetworkSettings;
import com.almero.providers.skysettings.CallRejectNumber;
import com.almero.providers.skysettings.LEDPersonal;
import com.almero.providers.skysettings.SKYCallmode;
import com.almero.providers.skysettings.SKYDisplay;
import com.almero.providers.skysettings.SKYEco;
import com.almero.providers.skysettings.SKYGestures;
import com.almero.providers.skysettings.SKYSounds;
import com.almero.providers.skysettings.SKYSystem;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the settings apps' content providers (skycallmode_set, skydisplay_set, skyeco_set,
 * skysounds_set, skysystem_set, callreject, networksettings, skygestures,
 * com.almero.apps.SkySetting.SkySettingsOracle), for the LED settings app's colours per contact or
 * group (ledpersonalprovider), for the secret mode app's hidden packages
 * (com.almero.app.secret.settings) and for the media provider's internal audio table: one SQLite
 * table for each path the authority serves, named by the uri's first path segment (the first table
 * for a bare authority), that stores, selects, updates and deletes what it is given. The name/value tables ship with a row for each setting name that the contract
 * class declares, holding the default that the class declares for it.
 */
public class SettingsProvider extends ContentProvider {
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    private static final Set<String> NOT_SETTINGS = Set.of("AUTHORITY", "KEY_ID", "KEY_NAME", "KEY_VALUE");
    /** The settings whose declared default is named neither <KEY>_DEFAULT nor DEFAULT_<KEY>. */
    private static final Map<String, String> DEFAULT_NAMES = Map.of("VEIL_MODE_STATE", "VEILVIEW_MODE_DEFAULT",
            "VEIL_IMAGE", "VEILVIEW_IMAGE_DEFAULT", "VEIL_LEVEL", "VEILVIEW_LEVEL_DEFAULT",
            "ECO_OPTION_BRIGHTNESS", "DEFAULT_ECO_OPTION_BR");

    private String mAuthority;
    private String[] mTables;
    private SQLiteDatabase mDb;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        mAuthority = info.authority;
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        switch (mAuthority) {
            case SKYCallmode.AUTHORITY:
                return settings(SKYCallmode.class, "skycallmode");
            case SKYDisplay.AUTHORITY:
                return settings(SKYDisplay.class, "skydisplay");
            case SKYEco.AUTHORITY:
                return settings(SKYEco.class, "skyeco");
            case SKYSounds.AUTHORITY:
                return settings(SKYSounds.class, "skysounds");
            case SKYSystem.AUTHORITY:
                return settings(SKYSystem.class, "skysystem");
            case CallRejectNumber.AUTHORITY:
                return tables("number TEXT", "reject", "accept");
            case NetworkSettings.AUTHORITY:
                return tables("ssid TEXT, excluded INTEGER", "excluded");
            case SKYGestures.AUTHORITY:
                return tables("_default INTEGER, _type INTEGER, _title TEXT, _score INTEGER, _uri TEXT,"
                        + " _categoryuri TEXT, _thumbnail BLOB", "skygestures");
            case "com.almero.apps.SkySetting.SkySettingsOracle":
                // a value set again under its name replaces the stored one
                return tables("_name TEXT UNIQUE ON CONFLICT REPLACE, _value TEXT, _isPro TEXT", "oracle");
            case LEDPersonal.LED_PERSONAL_AUTHORITY:
                return tables("_COLOR TEXT, _GROUP TEXT, _URI TEXT", "ledpersonal");
            case "com.almero.app.secret.settings":
                return tables("package_name TEXT", "table_secret_apps_settings");
            // For the media authority only _data and title are kept, while the platform's media
            // provider has many more audio columns (display name, MIME type and duration among
            // them), so a projection or selection naming any of those throws in this stub instead
            // of answering.
            case MediaStore.AUTHORITY:
                return tables("_data TEXT, title TEXT", "internal");
            default:
                throw new IllegalArgumentException("unknown authority " + mAuthority);
        }
    }

    private boolean tables(String columns, String... tables) {
        mTables = tables;
        for (String table : tables) {
            mDb.execSQL("CREATE TABLE " + table + " (" + ID + columns + ")");
        }
        return true;
    }

    private boolean settings(Class<?> contract, String table) {
        tables("name TEXT, value TEXT", table);
        for (Field field : contract.getFields()) {
            String key = field.getName();
            if (field.getType() != String.class || NOT_SETTINGS.contains(key) || (key.endsWith("_DEFAULT")
                    && constant(contract, key.substring(0, key.length() - "_DEFAULT".length())) != null)) {
                continue;
            }
            Object value = constant(contract, DEFAULT_NAMES.getOrDefault(key, key + "_DEFAULT"));
            if (value == null) {
                value = constant(contract, "DEFAULT_" + key);
            }
            ContentValues row = new ContentValues();
            row.put("name", (String) constant(contract, key));
            row.put("value", value == null ? null : String.valueOf(value));
            mDb.insert(table, null, row);
        }
        return true;
    }

    private static Object constant(Class<?> contract, String key) {
        try {
            return contract.getField(key).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? mTables[0] : segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    /**
     * This gives null for every uri, including the media authority's, where the platform's media
     * provider answers with MIME types such as MediaStore.Audio.Media.CONTENT_TYPE.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
