/*
 * Checks that a fresh Sky_dload answers 0 from InitDloadHistory, an empty string for history entry
 * 0 and null for a negative index.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class Sky_dloadTest {
    @Test
    public void historyIsEmptyAfterInit() {
        Sky_dload dload = new Sky_dload();
        assertEquals(0, dload.InitDloadHistory());
        assertEquals("", dload.GetDloadHistory(0));
        assertNull(dload.GetDloadHistory(-1));
    }
}
