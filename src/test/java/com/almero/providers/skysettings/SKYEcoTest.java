/*
 * Checks the eco settings table: the starting defaults for the battery level and the option flags,
 * overwriting values by key, the rule the boolean reader uses for what counts as true, and getInt
 * throwing on absent or non-numeric values.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SKYEcoTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void writesAndReadsNamedSetting() throws Exception {
        assertEquals(SKYEco.DEFAULT_ECO_BATT_LEVEL, SKYEco.getInt(cr, SKYEco.ECO_BATT_LEVEL));
        assertTrue(SKYEco.getBoolean(cr, SKYEco.ECO_OPTION_WIFI));
        assertTrue(SKYEco.getBoolean(cr, SKYEco.ECO_OPTION_BRIGHTNESS));

        SKYEco.putInt(cr, SKYEco.ECO_BATT_LEVEL, 15);
        // A boolean option is stored as a string, so writing "false" is how it is switched off.
        SKYEco.putString(cr, SKYEco.ECO_OPTION_WIFI, "false");

        assertEquals(15, SKYEco.getInt(cr, SKYEco.ECO_BATT_LEVEL));
        assertFalse(SKYEco.getBoolean(cr, SKYEco.ECO_OPTION_WIFI));
    }

    @Test
    public void getBooleanIsTrueOnlyForLowercaseTrue() {
        // getBoolean is expected to accept only the exact lowercase word. The upper-case value and
        // a name that is not stored both read false rather than throwing.
        SKYEco.putString(cr, SKYEco.ECO_OPTION_BT, "TRUE");

        assertFalse(SKYEco.getBoolean(cr, SKYEco.ECO_OPTION_BT));
        assertFalse(SKYEco.getBoolean(cr, "no_such_setting"));
    }

    @Test
    public void getIntThrowsForMissingOrNonNumericValue() {
        // The test expects getInt on the eco mode enable key to throw, just as it does for a name
        // that was never stored.
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYEco.getInt(cr, SKYEco.ECO_MODE_ENABLE));
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYEco.getInt(cr, "no_such_setting"));

        cr.delete(SKYEco.CONTENT_URI, null, null);
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYEco.getInt(cr, SKYEco.ECO_BATT_LEVEL));
    }
}
