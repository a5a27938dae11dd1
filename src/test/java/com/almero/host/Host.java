package com.almero.host;

import android.content.Context;

/** The host's part, shared by tests and the example: installs each stand-in in stubs/. */
public final class Host {
    private Host() {
    }

    public static void install(Context context) {
    }
}
