/*
 * Tests RecentAppDeviceVal's lookup of a device code regardless of case, with NOMODEL for unknown
 * and null codes, and checks the device name that AlmeroVendor reads when it loads.
 */
package com.android.internal.almero;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;
import com.android.internal.almero.AlmeroVendor.RecentAppDeviceVal;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class AlmeroVendorTest {
    @Test
    public void looksUpDeviceByCodeInAnyCase() {
        assertEquals(RecentAppDeviceVal.EF51K, RecentAppDeviceVal.toRecentAppDeviceVal("ef51k"));
        assertEquals(RecentAppDeviceVal.EF58L, RecentAppDeviceVal.toRecentAppDeviceVal("EF58L"));
    }

    @Test
    public void unknownNullAndListedWithoutConstantGiveNoModel() {
        // A code with no matching constant, such as nami, gives NOMODEL rather than null or an
        // exception, and so does null on the next line.
        assertEquals(RecentAppDeviceVal.NOMODEL, RecentAppDeviceVal.toRecentAppDeviceVal("nami"));
        assertEquals(RecentAppDeviceVal.NOMODEL, RecentAppDeviceVal.toRecentAppDeviceVal(null));
        // Robolectric's device is none of the maker's, so the device read at class load is unidentified.
        assertEquals(AlmeroVendor.RECENT_APP_UNIDENTIFIED_MODEL, AlmeroVendor.RECENT_APP_DEVICE_NAME);
    }
}
