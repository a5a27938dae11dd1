package com.almero.host;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the system's activity manager behind ActivityManagerNative.getDefault(), which
 * Robolectric answers with a proxy that knows no process: the running processes are those that the
 * application's ActivityManager lists; every other call gets Robolectric's empty answer.
 */
@Implements(ActivityManagerNative.class)
public class HostActivityManagerNative {
    private static final IActivityManager EMPTY = ReflectionHelpers.createNullProxy(IActivityManager.class);

    @Implementation
    protected static IActivityManager getDefault() {
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class},
                (proxy, method, args) -> method.getName().equals("getRunningAppProcesses")
                        ? manager.getRunningAppProcesses() : method.invoke(EMPTY, args));
    }
}
