/*
 * Wraps the always-on-top service binder for apps. Each instance method forwards one call to it
 * and rethrows a RemoteException through rethrowFromSystemServer, so a failed binder call surfaces
 * as an unchecked exception. isExceptionPackage is a static lookup in a fixed package list and
 * needs no service.
 */
package android.view.alwaysontop;

import android.os.RemoteException;

/** What getSystemService("alwaysontop") gives an app: calls the always-on-top service. */
public class AlwaysOnTopManager {
    /** Packages whose own full-screen apps hold the media that their AOT windows play. */
    static final String[] EXCEPTION_PACKAGES = {
        "com.almero.app.alwaysonMusic", "com.almero.app.movie", "com.almero.app.vegacamera", "com.almero.app.tdmb",
    };

    /**
     * Every call goes through this binder; the constructor stores it as given.
     */
    final IAlwaysOnTop mService;

    public AlwaysOnTopManager(IAlwaysOnTop service) {
        mService = service;
    }

    public static boolean isExceptionPackage(String packageName) {
        // Exact, case-sensitive match; a null name gives false because equals is called on the
        // list's strings.
        for (String exception : EXCEPTION_PACKAGES) {
            if (exception.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void setMediaApp(boolean flag) {
        try {
            mService.setMediaApp(flag);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public boolean hideAlwaysOnTop(String id) {
        try {
            return mService.hideAlwaysOnTop(id);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public boolean stopAlwaysOnTop(String id) {
        try {
            return mService.stopAlwaysOnTop(id);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public boolean isMediaRunning(int type) {
        try {
            return mService.isMediaRunning(type);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public int isCameraRunning() {
        try {
            return mService.isCameraRunning();
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
