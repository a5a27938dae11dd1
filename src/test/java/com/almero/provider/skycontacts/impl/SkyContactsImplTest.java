/*
 * Checks SkyContactsImpl's lookups over contacts data built through ContactManageHelperImpl: speed
 * dials by contact and by slot, group ringtones, the LED colour of a contact's group, and a level
 * grown from contact statistics. setUp creates a local Friends group, and addContact puts each new
 * contact into it, so any lookup that goes from a contact to its group finds Friends. The
 * SkyContactsImpl calls take the ContentResolver as an argument and work on aggregate contact ids,
 * which contactId reads from the raw contact.
 */
package com.almero.provider.skycontacts.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.almero.host.HostRunner;
import com.almero.provider.skycontacts.ContactEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SkyContactsImplTest {
    /**
     * The ringtone URI is only stored and compared; nothing ever plays it.
     */
    private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/7");
    /**
     * One day in milliseconds, used to backdate LAST_TIME_CONTACTED.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SkyContactsImpl sky = new SkyContactsImpl();
    private ContactManageHelperImpl helper;
    private ContentResolver resolver;
    private long groupId;

    @Before
    public void setUp() {
        helper = new ContactManageHelperImpl(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        groupId = ContentUris.parseId(helper.insertGroup(new GroupEntryImpl(null, 0, "Friends")));
    }

    /** Adds a contact with the given phones, in the group; returns its raw contact. */
    private ContactEntry addContact(String... numbers) {
        final ContactEntry entry = new ContactEntryImpl(null, 0);
        entry.addName(new ContactEntry.NameEntry(0, "Gil"));
        for (String number : numbers) {
            entry.addPhoneNumber(new ContactEntry.PhoneEntry(0, Phone.TYPE_MOBILE, number));
        }
        entry.addGroupmembership(new ContactEntry.GroupMembershipEntry(0, groupId));
        return helper.getContact(ContentUris.parseId(helper.insertContact(entry)));
    }

    /**
     * Reads CONTACT_ID from the raw contact's row, because the helper returns raw contact entries
     * while SkyContactsImpl works on aggregate contacts.
     */
    private long contactId(ContactEntry entry) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, entry.getId()),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void findsTheDefaultSpeedDialAndTheNumberOfASlot() {
        final ContactEntry contact = addContact("010-1111-2222", "010-3333-4444");
        helper.insertSpeedDial(7, contact.getPhoneList().get(0).getId());
        helper.insertSpeedDial(4, contact.getPhoneList().get(1).getId());

        // The two phones hold slots 7 and 4, and the contact's default speed dial is expected to
        // be 4, not the 7 of its first phone.
        assertEquals(4, sky.getDefaultSpeedDial(resolver, contactId(contact)));
        assertEquals("01011112222", sky.getSpeedDialNumber(resolver, 7));
        // An empty slot gives a null number, and an unknown contact id gives -1.
        assertNull(sky.getSpeedDialNumber(resolver, 8));
        assertEquals(-1, sky.getDefaultSpeedDial(resolver, contactId(contact) + 1));
    }

    @Test
    public void ignoresASpeedDialWhosePhoneChanged() {
        final ContactEntry contact = addContact("010-1111-2222");
        final long phoneId = contact.getPhoneList().get(0).getId();
        helper.insertSpeedDial(7, phoneId);
        final ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, "010-9999-9999");
        // The phone's number is changed directly in its Data row, without the helper. After that
        // both lookups treat slot 7 as empty, so a speed dial counts only while its phone still
        // matches it.
        resolver.update(ContentUris.withAppendedId(Data.CONTENT_URI, phoneId), values, null, null);

        assertNull(sky.getSpeedDialNumber(resolver, 7));
        assertEquals(-1, sky.getDefaultSpeedDial(resolver, contactId(contact)));
    }

    @Test
    public void savesGetsAndClearsAGroupRingtone() {
        final long contact = contactId(addContact("1"));

        // A ringtone saved on the group is found both by the group id (flag true) and through the
        // id of a contact in the group (flag false).
        assertTrue(sky.saveGroupRingtone(resolver, groupId, RINGTONE));
        assertEquals(RINGTONE, sky.getGroupRingtone(resolver, groupId, true));
        assertEquals(RINGTONE, sky.getGroupRingtone(resolver, contact, false));

        // Saving null clears the ringtone. Clearing one that is already clear returns false, and
        // so does saving to group id 0.
        assertTrue(sky.saveGroupRingtone(resolver, groupId, null));
        assertNull(sky.getGroupRingtone(resolver, groupId, true));
        assertNull(sky.getGroupRingtone(resolver, contact, false));
        assertFalse(sky.saveGroupRingtone(resolver, groupId, null));
        assertFalse(sky.saveGroupRingtone(resolver, 0, RINGTONE));
    }

    @Test
    public void findsTheLedColourOfTheContactsGroup() {
        final long contact = contactId(addContact("1"));
        assertNull(sky.getGroupLedColor(resolver, contact));

        // A row in the LED provider ties a colour to a group through the group's content URI in
        // _URI. Before that row exists, the lookup gives null.
        final ContentValues values = new ContentValues();
        values.put("_COLOR", "red");
        values.put("_GROUP", "group");
        values.put("_URI", ContentUris.withAppendedId(Groups.CONTENT_URI, groupId).toString());
        resolver.insert(Uri.parse("content://ledpersonalprovider"), values);

        assertEquals("red", sky.getGroupLedColor(resolver, contact));
    }

    @Test
    public void growsTheImageLevelWithContactsLessTheTimeSince() {
        final long contact = contactId(addContact("1"));
        final Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact);
        // A contact never contacted is at level 0. 100 contacts, the last 20 days ago, give level
        // 2. 320 contacts, the last one day ago, give level 6.
        assertEquals(0, sky.getGrowingImageLevel(resolver, contact));

        final ContentValues values = new ContentValues();
        values.put(Contacts.TIMES_CONTACTED, 100);
        values.put(Contacts.LAST_TIME_CONTACTED, System.currentTimeMillis() - 20 * DAY);
        resolver.update(uri, values, null, null);
        assertEquals(2, sky.getGrowingImageLevel(resolver, contact));

        values.put(Contacts.TIMES_CONTACTED, 320);
        values.put(Contacts.LAST_TIME_CONTACTED, System.currentTimeMillis() - DAY);
        resolver.update(uri, values, null, null);
        assertEquals(6, sky.getGrowingImageLevel(resolver, contact));
    }
}
