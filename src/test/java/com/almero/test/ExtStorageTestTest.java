/*
 * Checks that ExtStorageTest keeps a separate detection count per storage index: setting 4 on
 * index 0 and 9 on index 1 each returns 0, and each index reads back only its own value.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ExtStorageTestTest {
    @Test
    public void detectionCountsRoundTripForEachStorage() {
        ExtStorageTest storage = new ExtStorageTest();
        assertEquals(0, storage.SetDetectionCnt(0, 4));
        assertEquals(0, storage.SetDetectionCnt(1, 9));
        assertEquals(4, storage.GetDetectionCnt(0));
        assertEquals(9, storage.GetDetectionCnt(1));
    }
}
