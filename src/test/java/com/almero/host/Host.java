package com.almero.host;

import android.content.Context;

/** The host's part, shared by tests and the example: installs each stand-in in stubs/. */
public final class Host {
    private Host() {
    }

    public static void install(Context context) {
        // settings providers
        for (String authority : new String[] {"skycallmode_set", "skydisplay_set", "skyeco_set",
                "skysounds_set", "skysystem_set", "callreject", "networksettings", "skygestures",
                "com.almero.apps.SkySetting.SkySettingsOracle", "media"}) {
            org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.SettingsProvider.class, authority);
        }
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.LedPersonalProvider.class,
                "ledpersonalprovider");
        // contacts providers and the SIM phone book
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.ContactsProviders.Contacts.class,
                android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.ContactsProviders.SkyContacts.class,
                com.almero.provider.skycontacts.SkyContacts.AUTHORITY);
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.ContactsProviders.USimContacts.class,
                com.almero.providers.skyusimcontacts.SkyUSimContacts.AUTHORITY);
        org.robolectric.shadows.ShadowServiceManager.addBinderService("skyusimphonebook",
                com.android.internal.telephony.ISkyIccPhoneBook.class,
                new com.almero.stubs.SimPhoneBookService(context.getContentResolver()));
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
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.SecretAppsProvider.class,
                "com.almero.app.secret.settings");
        AotHost.install(context);
    }
}
