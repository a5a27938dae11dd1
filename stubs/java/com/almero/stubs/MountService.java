/*
 * Stand-in for the mount service of older Android ("mount", IMountService), which keeps whether USB
 * mass storage is enabled.
 */
package com.almero.stubs;

import android.os.storage.IMountService;

public class MountService extends IMountService.Stub {
    private boolean mUsbMassStorageEnabled;

    public boolean isUsbMassStorageEnabled() {
        return mUsbMassStorageEnabled;
    }

    public void setUsbMassStorageEnabled(boolean enable) {
        mUsbMassStorageEnabled = enable;
    }
}
