package com.almero.host;

import android.app.Application;

/**
 * The application of every test and the example (robolectric.properties): it does the host's part,
 * installing the stand-ins for the phone's providers and services before a job runs.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Host.install(this);
    }
}
