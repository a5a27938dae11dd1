package android.os.storage;

/** Stand-in for the mount service's binder of older Android (USB mass storage calls), which Android 15 no longer has. */
interface IMountService {
    boolean isUsbMassStorageEnabled();
    void setUsbMassStorageEnabled(boolean enable);
}
