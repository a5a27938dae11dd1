package com.almero.host;

import static org.robolectric.Shadows.shadowOf;

import android.alwaysontopservice.AlwaysOnTopService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.view.alwaysontop.IAlwaysOnTop;

import com.almero.server.aot.AlwaysOnTopManagerService;
import com.almero.stubs.PhoneFramework;
import com.android.internal.os.BackgroundThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/** The system server's part for the always-on-top service, and the install of an AOT app. */
public final class AotHost {
    private AotHost() {
    }

    /** The package monitors registered with the package manager, which tell them of package changes. */
    static final List<IRemoteCallback> sPackageMonitors = new ArrayList<IRemoteCallback>();

    /**
     * Creates the service, adds it as "alwaysontop", makes getSystemService answer and calls
     * systemReady. The package manager first takes package monitors, as the system's does.
     */
    public static void install(Context context) {
        sPackageMonitors.clear();
        PackageManager packageManager = context.getPackageManager();
        IPackageManager pm = ReflectionHelpers.getField(packageManager, "mPM");
        ReflectionHelpers.setField(packageManager, "mPM", Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[] {IPackageManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerPackageMonitorCallback")) {
                        sPackageMonitors.add((IRemoteCallback) args[0]);
                        return null;
                    }
                    try {
                        return method.invoke(pm, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        AlwaysOnTopManagerService service = new AlwaysOnTopManagerService(context);
        ShadowServiceManager.addBinderService("alwaysontop", IAlwaysOnTop.class, service);
        ShadowContextImpl base = Shadow.extract(((ContextWrapper) context).getBaseContext());
        base.setSystemService("alwaysontop",
                new AlwaysOnTopManager(IAlwaysOnTop.Stub.asInterface(ServiceManager.getService("alwaysontop"))));
        service.systemReady();
        PhoneFramework.cameraRunning = 0;
        PhoneFramework.mediaRunningExceptAOT = false;
    }

    /** The service's binder interface, as an app gets it. */
    public static IAlwaysOnTop service() {
        return IAlwaysOnTop.Stub.asInterface(ServiceManager.getService("alwaysontop"));
    }

    /**
     * Installs an AOT app: its service, guarded by BIND_ALWAYS_ON_TOP and with the given meta-data
     * (0: none), known to the package manager, created by Robolectric and bound to its binder.
     */
    public static <T extends AlwaysOnTopService> T installApp(Context context, Class<T> cls, int metaData) {
        ComponentName component = new ComponentName(context, cls);
        ServiceInfo si = new ServiceInfo();
        si.packageName = component.getPackageName();
        si.name = cls.getName();
        si.permission = "android.permission.BIND_ALWAYS_ON_TOP";
        si.applicationInfo = context.getApplicationInfo();
        if (metaData != 0) {
            si.metaData = new Bundle();
            si.metaData.putInt(AlwaysOnTopInfo.SERVICE_META_DATA, metaData);
        }
        return install(context, cls, si, component.flattenToShortString());
    }

    /**
     * Installs an AOT app of another package, of the given id: the package and its service (enabled
     * or not), known to the package manager, created by Robolectric as cls and bound to its binder.
     */
    public static <T extends AlwaysOnTopService> T installPackage(Context context, Class<T> cls, String aotId,
            boolean enabled) {
        ComponentName component = ComponentName.unflattenFromString(aotId);
        PackageInfo pi = new PackageInfo();
        pi.packageName = component.getPackageName();
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        ServiceInfo si = new ServiceInfo();
        si.packageName = pi.packageName;
        si.name = component.getClassName();
        si.enabled = enabled;
        si.permission = "android.permission.BIND_ALWAYS_ON_TOP";
        si.applicationInfo = pi.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(pi);
        return install(context, cls, si, aotId);
    }

    /**
     * Makes the service known to the package manager, creates it by Robolectric as cls and binds
     * its intent of the given id to its binder; then tells of the added package.
     */
    private static <T extends AlwaysOnTopService> T install(Context context, Class<T> cls, ServiceInfo si,
            String aotId) {
        ComponentName component = new ComponentName(si.packageName, si.name);
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addOrUpdateService(si);
        pm.addIntentFilterForService(component, new IntentFilter("android.alwaysontopservice.AlwaysOnTopService"));
        Intent intent = new Intent("android.alwaysontopservice.AlwaysOnTopService").setComponent(component)
                .putExtra(AlwaysOnTopService.ALWAYSONTOP_ID, aotId);
        T app = Robolectric.buildService(cls, intent).create().get();
        shadowOf((Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindServiceForIntent(intent, component, app.onBind(intent));
        sendPackageEvent(Intent.ACTION_PACKAGE_ADDED, si.packageName);
        return app;
    }

    /** Tells the package monitors of a package event (an Intent.ACTION_PACKAGE_* action), as the package manager does. */
    public static void sendPackageEvent(String action, String packageName) {
        Intent intent = new Intent(action, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_UID, Process.myUid()).putExtra(Intent.EXTRA_USER_HANDLE, 0);
        Bundle result = new Bundle();
        result.putParcelable("android.content.pm.extra.EXTRA_PACKAGE_MONITOR_CALLBACK_RESULT", intent);
        try {
            for (IRemoteCallback monitor : sPackageMonitors) {
                monitor.sendResult(result);
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
