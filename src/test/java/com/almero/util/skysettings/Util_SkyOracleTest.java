/*
 * Tests Util_SkyOracle's getValue and setValue. A key with no value gives the default until
 * setValue stores one, and a key with no stored value falls back to the persist.sys.sso. property
 * of the same name.
 */
package com.almero.util.skysettings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemProperties;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class Util_SkyOracleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setValueIsReadBack() {
        assertEquals("off", Util_SkyOracle.getValue(context, "theme", "off"));

        Util_SkyOracle.setValue(context, "theme", "dark");

        assertEquals("dark", Util_SkyOracle.getValue(context, "theme", "off"));
    }

    @Test
    public void missingValueFallsBackToPropertyAndIsStored() {
        SystemProperties.set("persist.sys.sso.font", "big");

        assertEquals("big", Util_SkyOracle.getValue(context, "font", "small"));

        // Clearing the property still leaves big, which shows the first read stored the fallback
        // rather than reading the property each time.
        SystemProperties.set("persist.sys.sso.font", "");
        assertEquals("big", Util_SkyOracle.getValue(context, "font", "small"));
    }
}
