/*
 * Exercises the call accept and reject number lists through a content resolver. Numbers are added
 * one at a time or as a batch, edited, removed and read back by cursor, and each list is addressed
 * by its own content URI. The tests expect the list to keep insertion order and expect empty input
 * to be refused without storing anything.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.database.Cursor;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(HostRunner.class)
public class CallRejectNumberTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void keepsRejectNumberList() {
        CallRejectNumber.addNumber(cr, CallRejectNumber.REJECT_CONTENT_URI, "0101234");
        CallRejectNumber.addNumbersArray(cr, CallRejectNumber.REJECT_CONTENT_URI,
                new ArrayList<>(Arrays.asList("0205678", "0319999")));
        CallRejectNumber.updateNumber(cr, CallRejectNumber.REJECT_CONTENT_URI, "0205678", "0200000");
        CallRejectNumber.deleteNumber(cr, CallRejectNumber.REJECT_CONTENT_URI, "0319999");

        // After one add, a batch of two, one update and one delete, two rows remain. The updated
        // number is expected in the slot of the number it replaced, so the list still reads in
        // insertion order.
        Cursor c = CallRejectNumber.readNumbers(cr, CallRejectNumber.REJECT_CONTENT_URI);
        ArrayList<String> numbers = new ArrayList<>();
        while (c.moveToNext()) {
            numbers.add(c.getString(CallRejectNumber.COLUMN_IDX_NUMBER));
        }
        c.close();
        assertEquals(Arrays.asList("0101234", "0200000"), numbers);

        CallRejectNumber.deleteAll(cr, CallRejectNumber.REJECT_CONTENT_URI);
        assertEquals(0, CallRejectNumber.getCount(cr, CallRejectNumber.REJECT_CONTENT_URI));
    }

    @Test
    public void acceptAndRejectListsAreSeparate() {
        // A number added under the accept URI must not show up in the reject count, so the two
        // lists share no rows.
        CallRejectNumber.addNumber(cr, CallRejectNumber.ACCEPT_CONTENT_URI, "0101234");

        assertEquals(1, CallRejectNumber.getCount(cr, CallRejectNumber.ACCEPT_CONTENT_URI));
        assertEquals(0, CallRejectNumber.getCount(cr, CallRejectNumber.REJECT_CONTENT_URI));
    }

    @Test
    public void emptyNumbersAreRefused() {
        // An empty string and an empty batch both return false, and the count stays zero, so
        // neither call writes a row.
        assertFalse(CallRejectNumber.addNumber(cr, CallRejectNumber.REJECT_CONTENT_URI, ""));
        assertFalse(CallRejectNumber.addNumbersArray(cr, CallRejectNumber.REJECT_CONTENT_URI, new ArrayList<>()));
        assertEquals(0, CallRejectNumber.getCount(cr, CallRejectNumber.REJECT_CONTENT_URI));
    }
}
