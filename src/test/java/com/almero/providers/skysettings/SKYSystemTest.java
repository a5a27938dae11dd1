/*
 * Checks the system settings table. Values stored by key are read back by key or by the literal
 * name string. Unknown names read as null through getString and throw through getInt, and deleting
 * the whole table removes stored values.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.provider.Settings;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SKYSystemTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void writesAndReadsNamedSetting() throws Exception {
        SKYSystem.putInt(cr, SKYSystem.KEY_XPEN_INPUT_SIDE, SKYSystem.XPEN_INPUT_LEFT_SIDE);
        SKYSystem.putString(cr, SKYSystem.KEY_BACKTOUCH_TARGET_PACKAGE, "com.almero.app.music");

        assertEquals(SKYSystem.XPEN_INPUT_LEFT_SIDE, SKYSystem.getInt(cr, SKYSystem.KEY_XPEN_INPUT_SIDE));
        // The package is read back through the literal name string rather than through the key
        // constant.
        assertEquals("com.almero.app.music", SKYSystem.getString(cr, "DOUBLE_TOUCH_TARGET_PACKAGE"));
    }

    @Test
    public void unknownNameReadsNullAndGetIntThrows() {
        SKYSystem.putString(cr, SKYSystem.KEY_SYSTEM_LOCALE, "ko");

        assertNull(SKYSystem.getString(cr, "no_such_setting"));
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYSystem.getInt(cr, "no_such_setting"));
        // The stored value "ko" does not parse as an int, so getInt throws just as it does for an
        // unknown name.
        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYSystem.getInt(cr, SKYSystem.KEY_SYSTEM_LOCALE));

        // After every row is deleted, the locale written above reads as null.
        cr.delete(SKYSystem.CONTENT_URI, null, null);
        assertNull(SKYSystem.getString(cr, SKYSystem.KEY_SYSTEM_LOCALE));
    }
}
