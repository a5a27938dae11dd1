package android.view.alwaysontop;

parcelable AlwaysOnTopInfo;
