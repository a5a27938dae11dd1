/*
 * Tests Util_Reflection.invokeMethod, which takes a class name, a method name, parameter types and
 * arguments. It is run against the real Util class, against two settings classes sharing one
 * getString signature, and against a class name that does not exist, which gives null.
 */
package com.almero.util.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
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
        // invokeMethod hands back the static method's result as an Object, so it is cast before
        // use.
        assertEquals(context.getPackageName(), ((Context) result).getPackageName());
    }

    @Test
    public void sameMethodNameOfAnotherClassResolvesToThatClass() {
        Class[] signer = {ContentResolver.class, String.class};
        ContentResolver cr = context.getContentResolver();
        Object sounds = Util_Reflection.invokeMethod(context, "com.almero.providers.skysettings.SKYSounds",
                "getString", signer, new Object[] {cr, "vibration_level"});
        Object eco = Util_Reflection.invokeMethod(context, "com.almero.providers.skysettings.SKYEco",
                "getString", signer, new Object[] {cr, "eco_batt_level"});

        // The two answers differ, so each call must reach the class it names rather than a method
        // looked up once by name; 5 and 30 are the values these tests expect from those classes on
        // the host.
        assertEquals("5", sounds);
        assertEquals("30", eco);
    }

    @Test
    public void unknownClassGivesNull() {
        assertNull(Util_Reflection.invokeMethod(context, "com.almero.nothere.Missing", "run",
                new Class[0], new Object[0]));
    }
}
