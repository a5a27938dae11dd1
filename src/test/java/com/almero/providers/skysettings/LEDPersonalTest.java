/*
 * Tests the per-contact and per-group LED colour store. Each entry is keyed by a contacts URI
 * string and carries a colour and a kind, either person or group. Inserts report a result code,
 * updates and deletes return the number of rows touched, and counts are taken per colour and kind.
 * A provider subclass registered at the store's authority records every cursor it hands out, so a
 * test can check that the reader closes each one.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.almero.host.HostRunner;
import com.almero.stubs.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class LEDPersonalTest {
    private static final String PERSON = "content://com.android.contacts/contacts/7";
    private static final String GROUP = "content://com.android.contacts/groups/3";

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * One instance serves each test: insert, update and delete are instance methods, while
     * getCountData is static.
     */
    private final LEDPersonal led = new LEDPersonal();

    @Test
    public void keepsColourPerContactOrGroup() {
        assertEquals(LEDPersonal.INSERT_RESULT_OK,
                led.insertData(cr, PERSON, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
        assertEquals(LEDPersonal.INSERT_RESULT_OK,
                led.insertData(cr, GROUP, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_GROUP));
        // Only the group row changes colour. The person row stays red, which the two counts below
        // confirm.
        assertEquals(1, led.updateData(cr, GROUP, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));

        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));

        assertEquals(1, led.deleteData(cr, PERSON));
        assertEquals(0, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
    }

    @Test
    public void insertForStoredUriAnswersItsGroup() {
        led.insertData(cr, PERSON, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON);
        led.insertData(cr, GROUP, LEDPersonal.COLOR_GREEN, LEDPersonal.GROUP_GROUP);

        // A second insert for a URI already stored answers with a code naming that entry's kind
        // and leaves the stored colour alone, so red still counts once.
        assertEquals(LEDPersonal.INSERT_RESULT_EXIST_PERSON,
                led.insertData(cr, PERSON, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_PERSON));
        assertEquals(LEDPersonal.INSERT_RESULT_EXIST_GROUP,
                led.insertData(cr, GROUP, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));
        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
    }

    @Test
    public void closesEachCursorItReads() {
        Robolectric.setupContentProvider(KeepsCursors.class, LEDPersonal.LED_PERSONAL_AUTHORITY);
        // The list is static and outlives each provider instance, so it is cleared before
        // counting.
        KeepsCursors.cursors.clear();

        led.insertData(cr, PERSON, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON);
        led.insertData(cr, PERSON, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_PERSON);
        LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON);

        // The two inserts and one count are expected to make three queries in all, and every
        // cursor they got back must be closed by the time the calls return.
        assertEquals(3, KeepsCursors.cursors.size());
        for (Cursor cursor : KeepsCursors.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** The LED colour provider, keeping each cursor that it answers. */
    public static class KeepsCursors extends SettingsProvider {
        /**
         * Shared by all instances of the provider and filled in the order the queries arrive.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // The parent's answer is returned unchanged; only a reference to it is kept.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }
}
