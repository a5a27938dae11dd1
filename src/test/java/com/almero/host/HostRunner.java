package com.almero.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every test and the example. It leaves the DMB player and the OEM LED
 * uninstrumented, so that their natives reach the device stand-ins in stubs/jni; a JVM loads a
 * native library into one class loader only, so all runs must share this configuration. The LED
 * pattern thread keeps real time in its waits, as on a device, not Robolectric's paused clock.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("android.tdmb")
                .doNotInstrumentClass("com.android.internal.hardware.OemLed")
                .doNotInstrumentClass("com.android.internal.hardware.SkyThreadHelper")
                .build();
    }
}
