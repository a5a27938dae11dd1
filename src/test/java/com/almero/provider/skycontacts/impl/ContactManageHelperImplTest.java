/*
 * Exercises ContactManageHelperImpl against the contacts provider behind the application's
 * ContentResolver. Each test builds entries through the helper, reads them back by raw contact id
 * and checks what survives: which accounts count, which data kinds and types an account keeps,
 * refusal of stale updates, group naming and editing rules, and speed dials tied to phone data
 * rows. setUp gives the helper four registered accounts. Some tests also write rows straight
 * through the resolver, bypassing the helper, to set up cases the helper would not create itself,
 * such as system groups or foreign-account contacts.
 */
package com.almero.provider.skycontacts.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.almero.host.HostRunner;
import com.almero.provider.skycontacts.ContactEntry;
import com.almero.provider.skycontacts.GroupEntry;
import com.almero.provider.skycontacts.SpeedDialEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(HostRunner.class)
public class ContactManageHelperImplTest {
    /**
     * These two account types are treated differently by the helper: the Google account keeps a
     * phone but loses its car type, while the Exchange account keeps the car type but drops
     * relations.
     */
    private static final Account GOOGLE = new Account("gil@gmail.com", "com.google");
    private static final Account EXCHANGE = new Account("gil@work.com", "com.android.exchange");

    /**
     * A new helper is built in setUp for every test, so no helper state carries over from one test
     * to the next.
     */
    private ContactManageHelperImpl helper;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        helper = new ContactManageHelperImpl(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each account type gets an authenticator before its account is added, and the two example
        // types let tests check which registered accounts the helper accepts.
        final ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
        for (Account account : new Account[] {GOOGLE, EXCHANGE, new Account("me", "com.example.sync"),
                new Account("me", "com.example.readonly")}) {
            accounts.addAuthenticator(account.type);
            accounts.addAccount(account);
        }
    }

    /**
     * Inserts a contact named Gil with a single phone under the given account, where null gives a
     * local contact, and returns the raw contact id parsed from the URI that insertContact
     * returns.
     */
    private long insertWithPhone(Account account, int phoneType, String number) {
        final ContactEntry entry = new ContactEntryImpl(account, 0);
        entry.addName(new ContactEntry.NameEntry(0, "Gil"));
        entry.addPhoneNumber(new ContactEntry.PhoneEntry(0, phoneType, number));
        return ContentUris.parseId(helper.insertContact(entry));
    }

    @Test
    public void listsAccountsWithAContactsSyncAdapter() {
        // Expected result: Google and com.example.sync only. The readonly type is left out even
        // though its adapter, like Google's, is marked as not uploading. Exchange is left out
        // because its only adapter serves the calendar authority.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
            new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.readonly", true, false),
            new SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, false),
            new SyncAdapterType("com.android.calendar", "com.android.exchange", true, true),
            new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.sync", true, true),
        });

        assertEquals(Arrays.asList(GOOGLE, new Account("me", "com.example.sync")), helper.queryAccount());
    }

    @Test
    public void addsALocalContactWithEveryKindAndReadsItBack() {
        // The group is created first so that the membership entry added below can refer to its id.
        final long groupId = ContentUris.parseId(helper.insertGroup(new GroupEntryImpl(null, 0, "Friends")));
        final ContactEntry entry = new ContactEntryImpl(null, 0);
        entry.addName(new ContactEntry.NameEntry(0, "Hong Gildong"));
        entry.addNickName(new ContactEntry.NickNameEntry(0, "Gil"));
        entry.addMemo(new ContactEntry.MemoEntry(0, "met in Seoul"));
        entry.addPhoto(new ContactEntry.PhotoEntry(0, new byte[] {1, 2, 3}));
        entry.addPhoneNumber(new ContactEntry.PhoneEntry(0, Phone.TYPE_HOME, "02-123-4567"));
        entry.addEmail(new ContactEntry.EmailEntry(0, "gil@example.com"));
        entry.addBlog(new ContactEntry.BlogEntry(0, "http://gil.example.com"));
        // The anniversary goes in as 20120315 and is expected back as 2012-03-15, so the helper
        // changes the date's format between write and read.
        entry.addAnniversary(new ContactEntry.AnniversaryEntry(0, "20120315"));
        entry.addIm(new ContactEntry.ImEntry(0, Im.PROTOCOL_SKYPE, "gil.skype"));
        final ContactEntry.PostalEntry postal = new ContactEntry.PostalEntry(0);
        postal.setCity("Seoul");
        entry.addPostal(postal);
        final ContactEntry.OrganizationEntry organization = new ContactEntry.OrganizationEntry(0);
        organization.setCompany("Almero");
        entry.addOrganization(organization);
        entry.addMe2Day(new ContactEntry.Me2DayEntry(0, "gil.me2"));
        entry.addTwitter(new ContactEntry.TwitterEntry(0, "@gil"));
        entry.addFacebook(new ContactEntry.FacebookEntry(0, "gil.fb"));
        entry.addGroupmembership(new ContactEntry.GroupMembershipEntry(0, groupId));
        entry.addRelation(new ContactEntry.RelationEntry(0, Relation.TYPE_BROTHER, "Inhyung"));
        entry.addSipAddress(new ContactEntry.SipAddressEntry(0, "sip:gil@example.com"));

        final Uri uri = helper.insertContact(entry);
        final ContactEntry read = helper.getContact(ContentUris.parseId(uri));

        // A contact inserted with a null account reads back with a null account.
        assertNull(read.getAccount());
        assertEquals("Hong Gildong", read.getName().getName());
        assertEquals("Gil", read.getNickName().getNickName());
        assertEquals("met in Seoul", read.getMemoList().get(0).getMemo());
        // getMemo is expected to give the same memo as the first item of getMemoList.
        assertEquals("met in Seoul", read.getMemo().getMemo());
        assertArrayEquals(new byte[] {1, 2, 3}, read.getPhoto().getPhoto());
        assertEquals("02-123-4567", read.getPhoneList().get(0).getNumber());
        assertEquals(Phone.TYPE_HOME, read.getPhoneList().get(0).getDataType());
        assertEquals("gil@example.com", read.getEmailList().get(0).getEmail());
        assertEquals("http://gil.example.com", read.getBlogList().get(0).getBlog());
        assertEquals("2012-03-15", read.getAnniversaryList().get(0).getDate());
        assertEquals(Im.PROTOCOL_SKYPE, read.getImList().get(0).getDataType());
        assertEquals("Seoul", read.getPostalList().get(0).getCity());
        assertEquals("Almero", read.getOrganizationList().get(0).getCompany());
        // Me2Day, Twitter, Facebook and SIP address are read through single getters, not lists.
        assertEquals("gil.me2", read.getMe2Day().getMe2Day());
        assertEquals("@gil", read.getTwitter().getTwitter());
        assertEquals("gil.fb", read.getFacebook().getFacebook());
        assertEquals(groupId, read.getGroupmembershipList().get(0).getGroupId());
        assertEquals("Inhyung", read.getRelationList().get(0).getRelation());
        assertEquals("sip:gil@example.com", read.getSipAddress().getSipAddress());
    }

    @Test
    public void accountsKeepOnlyTheTypesAndKindsTheySupport() {
        // Under Google the car-type phone is kept, but its type reads back as -1.
        final ContactEntry google = helper.getContact(insertWithPhone(GOOGLE, Phone.TYPE_CAR, "1"));
        assertEquals(GOOGLE, google.getAccount());
        assertEquals(-1, google.getPhoneList().get(0).getDataType());

        // This entry has no name; it carries only a car phone and a relation.
        final ContactEntry entry = new ContactEntryImpl(EXCHANGE, 0);
        entry.addPhoneNumber(new ContactEntry.PhoneEntry(0, Phone.TYPE_CAR, "2"));
        entry.addRelation(new ContactEntry.RelationEntry(0, Relation.TYPE_BROTHER, "Inhyung"));
        final ContactEntry exchange = helper.getContact(ContentUris.parseId(helper.insertContact(entry)));
        assertEquals(Phone.TYPE_CAR, exchange.getPhoneList().get(0).getDataType());
        // Exchange keeps the car type but drops the relation. A kind with no rows reads back as a
        // null list, not an empty one, as the email check in the update test also relies on.
        assertNull(exchange.getRelationList());

        // An entry under com.example.sync that carries no data at all is refused: insertContact
        // returns null.
        assertNull(helper.insertContact(new ContactEntryImpl(new Account("me", "com.example.sync"), 0)));
    }

    @Test
    public void updatesAContactAndItsSpeedDialFollowsThePhone() {
        final long rawId = insertWithPhone(null, Phone.TYPE_MOBILE, "010-1111-2222");
        final ContactEntry entry = helper.getContact(rawId);
        final long phoneId = entry.getPhoneList().get(0).getId();
        // Speed dial slot 2 is bound to the phone's data row id, not to a copy of the number.
        assertNotNull(helper.insertSpeedDial(2, phoneId));

        entry.getName().setName("Hong Gildong");
        entry.getPhoneList().get(0).setNumber("010-3333-4444");
        entry.addEmail(new ContactEntry.EmailEntry(0, "gil@example.com"));
        // One update writes the new name and the changed phone and also inserts the newly added
        // email.
        assertTrue(helper.updateContact(entry));

        final ContactEntry read = helper.getContact(rawId);
        assertEquals("Hong Gildong", read.getName().getName());
        assertEquals("010-3333-4444", read.getPhoneList().get(0).getNumber());
        assertEquals("gil@example.com", read.getEmailList().get(0).getEmail());
        // Slot 2 still points at the same data row, so it now gives the new number, with its
        // dashes stripped.
        assertEquals("01033334444", helper.getSpeedDial(2).getNumber());

        // After delete() is called on the email entry, the next updateContact removes that email,
        // and the email list then reads back as null.
        read.getEmailList().get(0).delete();
        assertTrue(helper.updateContact(read));
        assertNull(helper.getContact(rawId).getEmailList());
    }

    @Test
    public void refusesAnUpdateOfAContactChangedSinceItWasRead() {
        final long rawId = insertWithPhone(null, Phone.TYPE_MOBILE, "1");
        // Two separate reads of the same contact. Once the fresh copy has been saved, the stale
        // copy's update is refused and the first name stays. This shows the helper detects that
        // the contact changed after the stale entry was read.
        final ContactEntry stale = helper.getContact(rawId);
        final ContactEntry fresh = helper.getContact(rawId);
        fresh.getName().setName("First");
        assertTrue(helper.updateContact(fresh));

        stale.getName().setName("Second");
        assertFalse(helper.updateContact(stale));
        assertEquals("First", helper.getContact(rawId).getName().getName());
    }

    @Test
    public void deletesAContact() {
        final long rawId = insertWithPhone(null, Phone.TYPE_MOBILE, "1");

        // The first delete returns true. After it, getContact gives null, and deleting the same id
        // again returns false.
        assertTrue(helper.deleteContact(rawId));
        assertNull(helper.getContact(rawId));
        assertFalse(helper.deleteContact(rawId));
    }

    @Test
    public void listsWritableContactIds() {
        final long local = insertWithPhone(null, Phone.TYPE_MOBILE, "1");
        final long google = insertWithPhone(GOOGLE, Phone.TYPE_MOBILE, "2");
        // This raw contact is written straight through the resolver under com.example.sync, and it
        // must not appear among the writable ids.
        final ContentValues other = new ContentValues();
        other.put(RawContacts.ACCOUNT_NAME, "me");
        other.put(RawContacts.ACCOUNT_TYPE, "com.example.sync");
        resolver.insert(RawContacts.CONTENT_URI, other);

        final ArrayList<Long> ids = new ArrayList<Long>();
        // The cursor holds a raw contact id in column 0. The local contact and the Google contact
        // are expected in the order they were inserted.
        try (Cursor c = helper.getRewritbleContactsId()) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        assertEquals(Arrays.asList(local, google), ids);
    }

    @Test
    public void addsListsRenamesAndDeletesGroups() {
        final long id = ContentUris.parseId(helper.insertGroup(new GroupEntryImpl(null, 0, "Friends")));
        helper.insertGroup(new GroupEntryImpl(GOOGLE, 0, "Work"));

        // getAllGroupList counts the groups of every account. getGroupList filters by one account,
        // and null selects the local groups.
        assertEquals(2, helper.getAllGroupList().size());
        assertEquals("Friends", helper.getGroupList(null).get(0).getGrpName());
        assertEquals("Work", helper.getGroupList(GOOGLE).get(0).getGrpName());

        final GroupEntry group = helper.getGroup(id);
        group.setGrpName("Family");
        // Renaming is allowed for a group the helper created itself.
        assertTrue(helper.updateGroup(group));
        assertEquals("Family", helper.getGroup(id).getGrpName());

        assertTrue(helper.deleteGroup(id));
        assertNull(helper.getGroup(id));
    }

    @Test
    public void listsGroupsWhoseTitleResourceIsMissingByTheirTitle() {
        final ContentValues values = new ContentValues();
        values.put(Groups.TITLE, "Coworkers");
        // Both groups are written straight to the provider with a title resource id. The first
        // names a package that does not exist; the second keeps the id but has no package at all.
        // In both cases the helper is expected to fall back to the TITLE column.
        values.put(Groups.TITLE_RES, 0x7f0a0001);
        values.put(Groups.RES_PACKAGE, "com.example.removed");
        final long removed = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));
        values.put(Groups.TITLE, "Club");
        values.remove(Groups.RES_PACKAGE);
        final long unnamed = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));

        assertEquals(2, helper.getAllGroupList().size());
        assertEquals("Coworkers", helper.getGroup(removed).getGrpName());
        assertEquals("Club", helper.getGroup(unnamed).getGrpName());
    }

    @Test
    public void refusesBlankDuplicateAndSystemGroups() {
        helper.insertGroup(new GroupEntryImpl(null, 0, "Friends"));
        // Titles must be unique only within one account. A second local Friends is refused, and so
        // is a title made only of spaces, but Google may hold its own Friends.
        assertNull(helper.insertGroup(new GroupEntryImpl(null, 0, "Friends")));
        assertNull(helper.insertGroup(new GroupEntryImpl(null, 0, "  ")));
        assertNotNull(helper.insertGroup(new GroupEntryImpl(GOOGLE, 0, "Friends")));

        final ContentValues values = new ContentValues();
        values.put(Groups.TITLE, "My Contacts");
        values.put(Groups.ACCOUNT_NAME, GOOGLE.name);
        values.put(Groups.ACCOUNT_TYPE, GOOGLE.type);
        // A group written with a SYSTEM_ID must read back as not editable, and the helper then
        // refuses both to update and to delete it.
        values.put(Groups.SYSTEM_ID, "Contacts");
        final long system = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));

        helper.getAllGroupList();
        final GroupEntry group = helper.getGroup(system);
        assertFalse(group.isEditable());
        assertFalse(helper.updateGroup(group));
        assertFalse(helper.deleteGroup(system));
    }

    @Test
    public void insertsGetsUpdatesAndDeletesSpeedDials() {
        final long first = helper.getContact(insertWithPhone(null, Phone.TYPE_MOBILE, "010-1111-2222"))
                .getPhoneList().get(0).getId();
        final long second = helper.getContact(insertWithPhone(null, Phone.TYPE_MOBILE, "010-5555-6666"))
                .getPhoneList().get(0).getId();

        // A slot holds one phone, so claiming slot 3 again for a second phone is refused with
        // null.
        assertNotNull(helper.insertSpeedDial(3, first));
        assertNull(helper.insertSpeedDial(3, second));
        final SpeedDialEntry dial = helper.getSpeedDial(3);
        assertEquals("01011112222", dial.getNumber());
        // The slot reports its number with dashes stripped and keeps the id of the phone's data
        // row.
        assertEquals(first, dial.getDataId());

        // An update moves an occupied slot to another phone. Updating slot 4, which is empty,
        // returns false.
        assertTrue(helper.updateSpeedDial(3, second));
        assertEquals("01055556666", helper.getSpeedDial(3).getNumber());
        assertFalse(helper.updateSpeedDial(4, second));

        // After a delete the slot reads null, and a second delete of it returns false.
        assertTrue(helper.deleteSpeedDial(3));
        assertNull(helper.getSpeedDial(3));
        assertFalse(helper.deleteSpeedDial(3));
        // Slot 100 is refused, so there is an upper bound on slot numbers somewhere below it.
        assertNull(helper.insertSpeedDial(100, first));
    }
}
