/*
 * Holds a fixed table of public boolean switches and nothing else: no methods, no instance state,
 * no mutable fields. Each switch is a compile-time constant, so code that reads one takes the
 * value fixed when that code is built, and editing a value here has no effect on its users until
 * they are rebuilt too. All switches are true except two, so a maintainer adding a new guard
 * should expect the enabled path to be the normal one.
 */
package com.android.internal.almero;

/**
 * Declared final so it cannot be subclassed; it declares no constructor, so the implicit public
 * one exists, though an instance carries nothing since every member is static.
 */
public final class AlmeroBugFix {
    /**
     * Fields are grouped by blank lines only; the grouping carries no behavior, and declaration
     * order does not matter because no field refers to another.
     */
    public static final boolean FW_BUG_ICS_ENABLE_FSYNC_EXT4 = true;

    public static final boolean FW_BUG_ICS_FIX_BULKCURSOR_REQUERY = true;
    public static final boolean FW_BUG_ICS_FIX_PREPLAY_RINGTONE = true;
    public static final boolean FW_BUG_ICS_AVOID_REUSE_SWITCHVIEW = true;
    public static final boolean FW_BUG_ICS_SET_TARGETDENSITY_BITMAPDRAWABLE = true;

    public static final boolean FW_BUG_ICS_FIX_NO_LOWBATTSND_BEFORE_BOOT_COMPLETED = true;
    public static final boolean FW_BUG_FIX_STOP_MEDIA_SCAN = true;
    public static final boolean FW_BUG_FIX_MTP_FILE_RENAME = true;
    public static final boolean FW_BUG_FIX_SEPARATE_MUSIC_ALBUM_HASH_KEY = true;
    public static final boolean FW_BUG_FIX_DATAUSER_DIR_PERM = true;

    public static final boolean FW_BUG_JB_FIX_RESOLVER_UPDATE = true;
    public static final boolean FW_BUG_JB_FIX_TRANSACTION_BINDER = true;
    public static final boolean FW_BUG_JB_FIX_EXCEPTION_HANDLING_HEADSETHOOK = true;
    public static final boolean FW_BUG_JB_FIX_EXCEPTION_HANDLING_CARKIT = true;

    public static final boolean FW_BUG_ICS_GLOBALACTIONS_DIALOG_TITLE = true;
    public static final boolean FW_BUG_FIX_GLOBAL_ACTION_SHOW = true;
    public static final boolean FW_BUG_FIX_VOLUMEPANEL = true;
    public static final boolean FW_BUG_ICS_FIX_TOAST_LOCATION_FOR_ACTION_MENU_ITEM = true;
    public static final boolean FW_BUG_ICS_FIX_ACTION_BAR_ORIENTATION = true;
    public static final boolean FW_BUG_ICS_FIX_TITLE_SHADOW = true;

	public static final boolean FW_BUG_FIX_RECENT_HANDLE_LONG_PRESS_POPUP = true;
    public static final boolean FW_BUG_FIX_FIRST_RECENT_TASK_CHECK_EXCLUDE_FLAG = true;

    public static final boolean FW_BUG_JB_FIX_VSYNC_TIMING = true;
    public static final boolean FW_BUG_JB_FIX_OPTION_MENU_SHOW = true;
    public static final boolean FW_BUG_ICS_FIX_USAGESTATSSERVICE = true;
    public static final boolean FW_BUG_FIX_JNI_LOCAL_REFERENCE_TABLE_OVERFLOW = true;
    public static final boolean FW_BUG_FIX_SHUTDOWN = true;

    public static final boolean FW_BUG_FIX_FORCE_UPDATE_WINDOW = true;
    /**
     * One of only two switches in this table set to false, so code guarded by this flag stays
     * disabled; turning it on changes behavior only in callers rebuilt afterwards.
     */
    public static final boolean FW_BUG_JB_PREVENT_INCREASING_GLOBAL_REFERENCE = false;
    public static final boolean FW_BUG_JB_WINDOW_LAYOUT_MISMATCH = true;
    public static final boolean FW_BUG_ICS_CHECK_BATTERYSTATS_AVILABLE = true;

    public static final boolean FW_BUG_ICS_FIX_INVALID_SECURE_CONTAINER = true;

    public static final boolean FW_BUG_JB_FIX_CRASH_FOREGROUND_SERVICE = true;

    public static final boolean FW_BUG_FIX_UNKNOWN_RINGTONE = true;
    public static final boolean FW_BUG_FIX_UPPERCASE_USING_KEYBOARD = true;
    public static final boolean FW_BUG_FIX_CHANGE_REMOVE_RINGTONE_TITLE = true;
    public static final boolean FW_BUG_FIX_DEFAULTRINGTONE_STOP = true;
    public static final boolean FW_BUG_FIX_RINGTONEPICKER_ACTIVITY = true;
    public static final boolean FW_BUG_FIX_MENU_BUTTON_DOUBLE_SOUND_EFFECT = true;
    public static final boolean FW_BUG_FIX_MENU_BUTTON_OPTION_PANEL_EXCEPTION = true;
    public static final boolean FW_BUG_FIX_CLOSE_RECENTS = true;
    public static final boolean FW_BUG_ALL_HANDLE_EXCEPTION_FOR_WALLPAPER_UNREGISTER = true;
    public static final boolean FW_BUG_FIX_RINGTONEPICKER_ORIENTATION = true;
    public static final boolean FW_BUG_FIX_ACCESSIBILITY_READOUT_CHANGE = true;
    public static final boolean FW_BUG_ICS_FIX_SHUTDOWN_KEYLOCK = true;
    public static final boolean FW_BUG_FIX_VIBRATION_CANCEL_ERROR = true;
    /**
     * The second switch set to false here; like the other, its guarded path stays off until the
     * value is changed and the users are rebuilt.
     */
    public static final boolean FW_BUG_FIX_INPUT_METHOD_DIALOG_LAYER = false;
    public static final boolean FW_BUG_FIX_FOCUS_FOR_KET_EVENT = true;
	public static final boolean FW_BUG_FIX_SECURITY_EXCEPTION_DOWNLOADS = true;
	public static final boolean FW_BUG_FIX_REARRANGEMENT_HISTORY_OF_ACTIVITIES = true;
    public static final boolean FW_BUG_FIX_NO_LOWBATTSND_WHILE_SHUTDOWN_PROCESS = true;
    public static final boolean FW_BUG_JB_FIX_WIDGET_FOCUS = true;
    public static final boolean FW_BUG_ICS_FIX_USB_STORAGE = true;
    public static final boolean FW_BUG_JB_FIX_PENDING_DISMISS_KEYGUARD = true;
    public static final boolean FW_BUG_JB_FIX_INVALID_ACCOUNT_FILE = true;
}
