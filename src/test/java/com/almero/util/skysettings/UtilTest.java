package com.almero.util.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemProperties;

import com.almero.host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logOn() {
        Util.logOn = true;
    }

    @Test
    public void packageContextIsCachedPerPackage() {
        Context packageContext = Util.getPackageContext(context, context.getPackageName());

        assertEquals(context.getPackageName(), packageContext.getPackageName());
        assertSame(packageContext, Util.getPackageContext(context, context.getPackageName()));
    }

    @Test
    public void inflaterIsCachedPerContext() {
        assertSame(Util.getLayoutInflater(context), Util.getLayoutInflater(context));
    }

    @Test
    public void logSwitchIsKeptInProperty() {
        Util.setLogOn(false);

        assertFalse(Util.logOn);
        assertEquals("false", SystemProperties.get("persist.sys.sso.LogView"));
    }
}
