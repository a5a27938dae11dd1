/*
 * Checks the display settings table. Some keys hold declared default values before anything is
 * written, puts overwrite those values, and getInt throws when a value is absent or does not parse
 * as an int.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.provider.Settings;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SKYDisplayTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void writesAndReadsNamedSetting() throws Exception {
        // The hold style reads its default before any write, so the table starts out holding rows.
        assertEquals(SKYDisplay.HOLD_STYLE_TYPE_DEFAULT, SKYDisplay.getInt(cr, SKYDisplay.HOLD_STYLE_TYPE));

        SKYDisplay.putInt(cr, SKYDisplay.HOLD_STYLE_TYPE, SKYDisplay.HOLD_STYLE_TYPE_VISUAL);
        SKYDisplay.putString(cr, SKYDisplay.HOLD_SCREEN_PATH, "/sdcard/hold.jpg");

        assertEquals(SKYDisplay.HOLD_STYLE_TYPE_VISUAL, SKYDisplay.getInt(cr, SKYDisplay.HOLD_STYLE_TYPE));
        assertEquals("/sdcard/hold.jpg", SKYDisplay.getString(cr, SKYDisplay.HOLD_SCREEN_PATH));
    }

    @Test
    public void veilSettingsStartAtTheirDeclaredDefaults() throws Exception {
        // Each veil key is compared against its own default constant without any prior write.
        assertEquals(SKYDisplay.VEILVIEW_MODE_DEFAULT, SKYDisplay.getInt(cr, SKYDisplay.VEIL_MODE_STATE));
        assertEquals(SKYDisplay.VEILVIEW_IMAGE_DEFAULT, SKYDisplay.getInt(cr, SKYDisplay.VEIL_IMAGE));
        assertEquals(SKYDisplay.VEILVIEW_LEVEL_DEFAULT, SKYDisplay.getInt(cr, SKYDisplay.VEIL_LEVEL));
    }

    @Test
    public void getIntThrowsForMissingOrNonNumericValue() {
        // The hold screen path holds a path string, and reading it as an int is expected to throw.
        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYDisplay.getInt(cr, SKYDisplay.HOLD_SCREEN_PATH));
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYDisplay.getInt(cr, "no_such_setting"));

        // With all rows deleted, even the hold style key that started with a default is gone, so
        // getInt throws.
        cr.delete(SKYDisplay.CONTENT_URI, null, null);
        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYDisplay.getInt(cr, SKYDisplay.HOLD_STYLE_TYPE));
    }
}
