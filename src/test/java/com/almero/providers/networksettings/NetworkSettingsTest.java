/*
 * Checks NetworkSettings' static helpers on the excluded access point list, which is kept under
 * the networksettings authority that the host serves with its generic settings provider: adding,
 * flagging, finding, deleting, counting and listing access points by name.
 */
package com.almero.providers.networksettings;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class NetworkSettingsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void keepsExcludedApList() {
        NetworkSettings.addAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "home");
        NetworkSettings.addAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "office");
        // setExclusion sets office's flag to 0, and findAp reads it back from COLUMN_IDX_EXCLUDED.
        NetworkSettings.setExclusion(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "office", 0);
        NetworkSettings.deleteAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "home");

        Cursor c = NetworkSettings.findAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "office");
        c.moveToFirst();
        assertEquals(0, c.getInt(NetworkSettings.COLUMN_IDX_EXCLUDED));
        c.close();
        c = NetworkSettings.getFullList(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI);
        // Only office remains after home is deleted.
        assertEquals(1, c.getCount());
        c.close();

        NetworkSettings.deleteAll(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI);
        assertEquals(0, NetworkSettings.getCount(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI));
    }

    @Test
    public void newApStartsExcluded() {
        // A newly added access point starts with its excluded flag at 1, with no setExclusion
        // call.
        NetworkSettings.addAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "cafe");

        Cursor c = NetworkSettings.findAp(cr, NetworkSettings.EXCLUDED_AP_LIST_CONTENT_URI, "cafe");
        c.moveToFirst();
        assertEquals(1, c.getInt(NetworkSettings.COLUMN_IDX_EXCLUDED));
        c.close();
    }
}
