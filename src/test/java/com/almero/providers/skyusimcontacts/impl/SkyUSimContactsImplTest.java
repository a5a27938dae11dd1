/*
 * Tests the USIM contacts implementation. It covers a load state that starts at none and can be
 * set, and record counts per SIM file and count kind, taken from contacts and groups inserted
 * through the contact helper. It also covers field counts and lengths per type, and the decoding
 * of a packed record buffer.
 */
package com.almero.providers.skyusimcontacts.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almero.host.HostRunner;
import com.almero.provider.skycontacts.impl.USIMContactEntryImpl;
import com.almero.provider.skycontacts.impl.USIMContactManageHelperImpl;
import com.almero.provider.skycontacts.impl.USIMGroupEntryImpl;
import com.almero.providers.skyusimcontacts.SkyUSimContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(HostRunner.class)
public class SkyUSimContactsImplTest {
    private final SkyUSimContactsImpl usim = new SkyUSimContactsImpl();

    @Test
    public void keepsTheLoadState() {
        assertEquals(SkyUSimContacts.USIM_LOAD_NONE, usim.getUSimLoadState());
        usim.setUSimLoadState(SkyUSimContacts.USIM_LOAD_END);
        assertEquals(SkyUSimContacts.USIM_LOAD_END, usim.getUSimLoadState());
    }

    @Test
    public void countsRecordsOfTheSimFiles() {
        final USIMContactManageHelperImpl helper = new USIMContactManageHelperImpl(RuntimeEnvironment.getApplication());
        final USIMContactEntryImpl kim = new USIMContactEntryImpl(0, "Kim");
        kim.setEmail("kim@example.com");
        helper.insertUSIMContact(kim);
        helper.insertUSIMContact(new USIMContactEntryImpl(0, "Lee"));
        helper.insertUSIMGroup(new USIMGroupEntryImpl(0, "Family"));

        // With two contacts stored, the ADN file reports 250 records in all and 2 used. Only one
        // contact carries an email, and the email file reports 249 free. The one stored group
        // gives one used record in the GAS file, and a count kind of 3 gives 0.
        assertEquals(250, usim.getRecordCount(SkyUSimContacts.MAX_RECORD_COUNT, SkyUSimContacts.SUBFN_ADN));
        assertEquals(2, usim.getRecordCount(SkyUSimContacts.USED_RECORD_COUNT, SkyUSimContacts.SUBFN_ADN));
        assertEquals(249, usim.getRecordCount(SkyUSimContacts.FREE_RECORD_COUNT, SkyUSimContacts.SUBFN_EMAIL));
        assertEquals(1, usim.getRecordCount(SkyUSimContacts.USED_RECORD_COUNT, SkyUSimContacts.SUBFN_GAS));
        assertEquals(0, usim.getRecordCount(SkyUSimContacts.USED_RECORD_COUNT, SkyUSimContacts.SUBFN_ICI));
        assertEquals(0, usim.getRecordCount(3, SkyUSimContacts.SUBFN_ADN));
        assertEquals(9, usim.getUSIMInfo(RuntimeEnvironment.getApplication(), SkyUSimContacts.FREE_GRP_COUNT_URI));
    }

    @Test
    public void readsFieldCountsAndLengthsFromThePbr() {
        assertEquals(2, usim.getFieldCount(SkyUSimContacts.TYPE_NUMBER));
        assertEquals(1, usim.getFieldCount(SkyUSimContacts.TYPE_GROUPNAME));
        // The email field is expected to be 40 long at index 0 and 20 long at index 1, while an
        // index of 6 has no field and gives a length of 0.
        assertEquals(40, usim.getFieldLength(SkyUSimContacts.PBM_EMAIL_INDEX, 0));
        assertEquals(20, usim.getFieldLength(SkyUSimContacts.PBM_EMAIL_INDEX, 1));
        assertEquals(0, usim.getFieldLength(6, 0));
    }

    @Test
    public void decodesARecordBuffer() {
        // The buffer is big-endian, which is the ByteBuffer default. The record id sits at bytes
        // 0-3, the field count at 4-7 and the record count at 8-11, and the payload runs from byte
        // 12 to the end. The 4 payload bytes fill the 16-byte buffer exactly.
        final byte[] bytes = ByteBuffer.allocate(16).putInt(7).putInt(3).putInt(250)
                .put("a\tb\t".getBytes()).array();

        assertEquals(7, usim.getRecordId(bytes));
        assertEquals(3, usim.getFieldsNumber(bytes));
        assertEquals(250, usim.getRecordsNumber(bytes));
        assertEquals("a\tb\t", usim.getPayload(bytes));
        // A null buffer gives a null payload and a record id of 0 rather than throwing.
        assertNull(usim.getPayload(null));
        assertEquals(0, usim.getRecordId(null));
    }
}
