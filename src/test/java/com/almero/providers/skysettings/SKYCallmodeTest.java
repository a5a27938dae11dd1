/*
 * Checks the call-mode settings table. Values written by key are read back through the static
 * getters and through the settings interface, which looks them up by a plain name string. getInt
 * signals a missing or non-numeric value by throwing rather than by returning a default.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.provider.Settings;

import com.almero.host.HostRunner;
import com.almero.providers.SKYSettingsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SKYCallmodeTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void writesAndReadsNamedSetting() throws Exception {
        SKYCallmode.putString(cr, SKYCallmode.KEY_CM_LOCAL_NUMBER, "02");
        SKYCallmode.putInt(cr, SKYCallmode.KEY_CM_AUTO_ANSWER_MODE, 3);

        SKYSettingsInterface settings = new SKYCallmode();
        // The interface lookup uses the name string "LOCAL_NUMBER" rather than the key constant,
        // and it must find the value stored under that key.
        assertEquals("02", settings.SKYCallmode_getValue(cr, "LOCAL_NUMBER"));
        assertEquals(3, SKYCallmode.getInt(cr, SKYCallmode.KEY_CM_AUTO_ANSWER_MODE));
    }

    @Test
    public void getIntThrowsForMissingOrNonNumericValue() {
        SKYCallmode.putString(cr, SKYCallmode.KEY_CM_AUTO_ANSWER, "on");

        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYCallmode.getInt(cr, SKYCallmode.KEY_CM_AUTO_ANSWER));
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYCallmode.getInt(cr, "no_such_setting"));

        // Deleting every row of the table leaves getInt with nothing to read even for the
        // auto-answer mode key, so it throws.
        cr.delete(SKYCallmode.CONTENT_URI, null, null);
        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYCallmode.getInt(cr, SKYCallmode.KEY_CM_AUTO_ANSWER_MODE));
    }
}
