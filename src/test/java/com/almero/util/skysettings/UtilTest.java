/*
 * Tests Util's per-package context cache, its refusal to load another app's package, its
 * per-context inflater cache and the log switch kept in a system property. Robolectric's package
 * manager shadow installs the foreign package. The @After hook puts the static log flag back on,
 * so that a test turning it off does not leak into the other tests.
 */
package com.almero.util.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
        // assertSame needs the very same object on the second call, so building a new context on
        // each call would fail here.
        assertSame(packageContext, Util.getPackageContext(context, context.getPackageName()));
    }

    @Test
    public void codeOfAnotherAppIsNotLoaded() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.almero.app.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // A uid one above this app's makes the package belong to another app, for which
        // getPackageContext is expected to answer null.
        other.applicationInfo.uid = context.getApplicationInfo().uid + 1;
        shadowOf(context.getPackageManager()).installPackage(other);

        assertNull(Util.getPackageContext(context, other.packageName));
    }

    @Test
    public void inflaterIsCachedPerContext() {
        assertSame(Util.getLayoutInflater(context), Util.getLayoutInflater(context));
    }

    @Test
    public void logSwitchIsKeptInProperty() {
        // Turning the switch off must change both the static field and the persist.sys.sso.LogView
        // property, which holds the text false.
        Util.setLogOn(false);

        assertFalse(Util.logOn);
        assertEquals("false", SystemProperties.get("persist.sys.sso.LogView"));
    }
}
