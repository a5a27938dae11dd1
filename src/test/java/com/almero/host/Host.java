package com.almero.host;

import android.content.Context;

/** The host's part, shared by tests and the example: installs each stand-in in stubs/. */
public final class Host {
    private Host() {
    }

    public static void install(Context context) {
        // settings providers
        // contacts providers and the SIM phone book
        // IMS, LED hardware and mount services
        org.robolectric.shadows.ShadowServiceManager.addBinderService("imsservice",
                com.almero.framework.ims.util.IImsServiceInterface.class, new com.almero.stubs.ImsService());
        org.robolectric.shadows.ShadowServiceManager.addBinderService("skycomplex",
                android.os.ISkyComplexService.class, new com.almero.stubs.SkyComplexService());
        org.robolectric.shadows.ShadowServiceManager.addBinderService("mount",
                android.os.storage.IMountService.class, new com.almero.stubs.MountService());
        // a device's process list always holds the caller's own process
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.app.ActivityManager.class)).setProcesses(
                java.util.List.of(new android.app.ActivityManager.RunningAppProcessInfo(
                        context.getPackageName(), android.os.Process.myPid(), null)));
        // the always-on-top system service
    }
}
