package com.almero.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.ISkyComplexService;
import android.os.Process;
import android.os.storage.IMountService;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.almero.framework.ims.util.IImsServiceInterface;
import com.almero.provider.skycontacts.SkyContacts;
import com.almero.providers.skyusimcontacts.SkyUSimContacts;
import com.almero.stubs.ContactsProviders;
import com.almero.stubs.ImsService;
import com.almero.stubs.MountService;
import com.almero.stubs.SettingsProvider;
import com.almero.stubs.SimPhoneBookService;
import com.almero.stubs.SkyComplexService;
import com.almero.stubs.SystemSettingsProvider;
import com.android.internal.telephony.ISkyIccPhoneBook;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

/** The host's part, shared by tests and the example: installs each stand-in in stubs/. */
public final class Host {
    private Host() {
    }

    public static void install(Context context) {
        // settings providers, and the LED colour and secret apps providers
        for (String authority : new String[] {"skycallmode_set", "skydisplay_set", "skyeco_set",
                "skysounds_set", "skysystem_set", "callreject", "networksettings", "skygestures",
                "com.almero.apps.SkySetting.SkySettingsOracle", "media", "ledpersonalprovider",
                "com.almero.app.secret.settings"}) {
            Robolectric.setupContentProvider(SettingsProvider.class, authority);
        }
        // the platform's settings provider
        Robolectric.setupContentProvider(SystemSettingsProvider.class, Settings.AUTHORITY);
        // contacts providers and the SIM phone book
        Robolectric.setupContentProvider(ContactsProviders.Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProviders.SkyContacts.class, SkyContacts.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProviders.USimContacts.class, SkyUSimContacts.AUTHORITY);
        ShadowServiceManager.addBinderService("skyusimphonebook", ISkyIccPhoneBook.class,
                new SimPhoneBookService(context.getContentResolver()));
        // IMS, LED hardware and mount services
        ShadowServiceManager.addBinderService("imsservice", IImsServiceInterface.class, new ImsService());
        ShadowServiceManager.addBinderService("skycomplex", ISkyComplexService.class, new SkyComplexService());
        ShadowServiceManager.addBinderService("mount", IMountService.class, new MountService());
        // a device's process list always holds the caller's own process
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null)));
        // the always-on-top system service
        AotHost.install(context);
    }
}
