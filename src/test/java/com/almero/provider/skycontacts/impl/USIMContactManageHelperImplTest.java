/*
 * Drives USIMContactManageHelperImpl through the USIM contacts and groups providers, checking the
 * URIs that inserts return, which ids each call accepts, and how updates treat empty values.
 */
package com.almero.provider.skycontacts.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.almero.host.HostRunner;
import com.almero.provider.skycontacts.USIMContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class USIMContactManageHelperImplTest {
    private final USIMContactManageHelperImpl helper =
            new USIMContactManageHelperImpl(RuntimeEnvironment.getApplication());

    @Test
    public void insertsGetsUpdatesAndDeletesUsimContacts() {
        // An entry with id 0 is inserted as a new record.
        final USIMContactEntry entry = new USIMContactEntryImpl(0, "Kim");
        entry.addPhoneNumber("0101234");
        entry.addPhoneNumber("0209876");
        entry.addGroupID("0");
        entry.addGroupID("2");
        entry.setEmail("kim@example.com");
        final Uri uri = helper.insertUSIMContact(entry);
        // The first record inserted gets index 1 in the URI that comes back.
        assertEquals("content://com.almero.skyusimcontacts/usim_contacts/usimsavebook/1", uri.toString());

        // Reading id -1 gives back the record just inserted, which has id 1.
        final USIMContactEntry read = helper.getUSIMContact(-1);
        assertEquals(1, read.getId());
        assertEquals("Kim", read.getName());
        assertEquals(Arrays.asList("0101234", "0209876"), read.getPhoneList());
        // The group ids added were 0 and then 2, but getGroup(0) reads 2.
        assertEquals(2, read.getGroup(0));
        assertEquals("kim@example.com", read.getEmail());

        read.setName("Lee");
        // The first number is blanked before the update, yet the stored 0101234 remains, so an
        // empty number does not replace the one already saved.
        read.getPhoneList().set(0, "");
        assertTrue(helper.updateUSIMContact(read));
        final USIMContactEntry updated = helper.getUSIMContact(1);
        assertEquals("Lee", updated.getName());
        assertEquals("0101234", updated.getPhoneList().get(0));

        assertTrue(helper.deleteUSIMContact(1));
        assertNull(helper.getUSIMContact(1));
        assertFalse(helper.deleteUSIMContact(1));
    }

    @Test
    public void refusesEmptyOrNumberedInsertsAndUnnumberedUpdates() {
        // Inserts need a non-blank name and id 0. Updates are refused for id 0 and for id 5, where
        // no record exists, and reading id 0 gives null.
        assertNull(helper.insertUSIMContact(new USIMContactEntryImpl(0, " ")));
        assertNull(helper.insertUSIMContact(new USIMContactEntryImpl(3, "Kim")));
        assertFalse(helper.updateUSIMContact(new USIMContactEntryImpl(0, "Kim")));
        assertFalse(helper.updateUSIMContact(new USIMContactEntryImpl(5, "Kim")));
        assertNull(helper.getUSIMContact(0));
    }

    @Test
    public void insertsGetsUpdatesAndDeletesUsimGroups() {
        final Uri uri = helper.insertUSIMGroup(new USIMGroupEntryImpl(0, "Family"));
        assertEquals("content://com.almero.skyusimcontacts/usim_groups/usimsavegrp/1", uri.toString());
        assertEquals("Family", helper.getUSIMGroup(1).getName());
        assertNull(helper.getUSIMGroup(0));

        // Updating with id -1 renames group 1, the only group present, while id 0 is refused for
        // both update and delete.
        assertTrue(helper.updateUSIMGroup(new USIMGroupEntryImpl(-1, "Friends")));
        assertEquals("Friends", helper.getUSIMGroup(1).getName());
        assertFalse(helper.updateUSIMGroup(new USIMGroupEntryImpl(0, "Friends")));

        assertTrue(helper.deleteUSIMGroup(1));
        assertNull(helper.getUSIMGroup(1));
        assertFalse(helper.deleteUSIMGroup(0));
    }
}
