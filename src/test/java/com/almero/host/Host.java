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
        // the always-on-top system service
        org.robolectric.Robolectric.setupContentProvider(com.almero.stubs.SecretAppsProvider.class,
                "com.almero.app.secret.settings");
        AotHost.install(context);
    }
}
