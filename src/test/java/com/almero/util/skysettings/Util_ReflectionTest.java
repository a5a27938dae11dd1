package com.almero.util.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class Util_ReflectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void invokesStaticMethodOfClassLoadedByName() {
        Object result = Util_Reflection.invokeMethod(context, "com.almero.util.skysettings.Util",
                "getPackageContext", new Class[] {Context.class, String.class},
                new Object[] {context, context.getPackageName()});
        assertEquals(context.getPackageName(), ((Context) result).getPackageName());
    }

    @Test
    public void unknownClassGivesNull() {
        assertNull(Util_Reflection.invokeMethod(context, "com.almero.nothere.Missing", "run",
                new Class[0], new Object[0]));
    }
}
