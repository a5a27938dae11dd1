/*
 * Reads the carrier property and the build device name once, at class initialization, and turns
 * them into fixed values: three carrier booleans, four lists of device names, and an enum constant
 * naming the current device or NOMODEL. The remaining members are boolean compile-time constants,
 * all true except two, so callers keep the values they were built with. Values read at
 * initialization stay fixed for the life of the loaded class.
 */
package com.android.internal.almero;

import android.os.Build;
import android.os.SystemProperties;

import java.util.ArrayList;

public final class AlmeroVendor {
    /**
     * Same lookup as in AlmeroCarrier; each class holds its own copy, read during its own
     * initialization.
     */
    private static final String CARRIER = SystemProperties.get("ro.carrier", "unknown");
    private static final boolean SKT = AlmeroVendor.CARRIER.equals("SKT-KOR");
    private static final boolean KT = AlmeroVendor.CARRIER.equals("KT-KOR");
    private static final boolean LGU = AlmeroVendor.CARRIER.equals("LGT-KOR");

    /**
     * Built with an anonymous ArrayList subclass whose initializer block adds each name; final
     * fixes only the field reference, so the list contents can still be added to or removed from
     * at run time.
     */
    public static final ArrayList<String> JbUpgradeDeviceList = new ArrayList<String>() {
        {
            add("ef44s");
            add("ef45k");
            add("ef46l");
            add("ef47s");
            add("ef48s");
            add("ef49k");
            add("ef50l");
        }
    };

    public static final ArrayList<String> EF51DeviceList = new ArrayList<String>() {
        {
            add("ef51s");
            add("ef51k");
            add("ef51l");
        }
    };

    public static final ArrayList<String> EF52DeviceList = new ArrayList<String>() {
        {
            add("ef52s");
            add("ef52k");
            add("ef52l");
        }
    };

    /**
     * Its names do not all follow the pattern of the list name: it also holds ef57k, ef58l and
     * nami, and nami has no matching RecentAppDeviceVal constant.
     */
    public static final ArrayList<String> EF56DeviceList = new ArrayList<String>() {
        {
            add("ef56s");
            add("ef57k");
            add("ef58l");
            add("nami");
        }
    };

    /**
     * Upper-case constants matching each entry of the four device lists except nami, plus NOMODEL
     * as the fallback for any other name.
     */
    public static enum RecentAppDeviceVal {
        EF44S, EF45K, EF46L, EF47S, EF48S, EF49K, EF50L, EF51S, EF51K, EF51L, EF52S, EF52K, EF52L, EF56S, EF57K, EF58L, NOMODEL;

        /**
         * Upper-cases the input and looks up the constant by exact name; any exception, such as a
         * null input or a name with no constant, yields NOMODEL instead of propagating. For
         * example "ef51k" becomes EF51K, while "nami" becomes "NAMI", which has no constant, so
         * NOMODEL is returned.
         */
        public static RecentAppDeviceVal toRecentAppDeviceVal(String str) {
            try {
                // valueOf matches names exactly, so upper-casing first lets lower-case device
                // names such as those in the lists match.
                return valueOf(str.toUpperCase());
            } catch (Exception e) {
                return NOMODEL;
            }
        }
    }

    /**
     * Computed once from Build.DEVICE when this class is initialized; compare against
     * RECENT_APP_UNIDENTIFIED_MODEL to detect a device outside the enum.
     */
    public static final RecentAppDeviceVal RECENT_APP_DEVICE_NAME = RecentAppDeviceVal.toRecentAppDeviceVal(Build.DEVICE);
    public static final RecentAppDeviceVal RECENT_APP_UNIDENTIFIED_MODEL = RecentAppDeviceVal.NOMODEL;

    /**
     * From here on every field is a boolean constant; changing one affects its users only after
     * they are rebuilt, since the value is fixed into them.
     */
    public static final boolean FW_VENDOR_ALWAYS_ON_TOP = true;
    public static final boolean FW_VENDOR_FOR_AOT_VIDEO_APP = true;
    public static final boolean FW_VENDOR_OEM_WINDOW_FLAGS = true;
    public static final boolean FW_VENDOR_DIVIDE_SOUND_STREAM = true;
    public static final boolean FW_VENDOR_UPDATE_TIMEZONE_IF_NEEDED = true;
    public static final boolean FW_VENDOR_VIRTUAL_TOUCH_POINTER = true;
    public static final boolean FW_VENDOR_ADD_KEYCODE = true;
    public static final boolean FW_VENDOR_CHANGE_STRING_AIRPLANE_MODE = true;

    public static final boolean FW_VENDOR_OEM_VOLUMEPANEL = true;
    public static final boolean FW_VENDOR_SUPPORT_REAR_TOUCH = true;
    public static final boolean FW_VENDOR_SCREENSHOT_FUNCTION = true;

    public static final boolean FW_VENDOR_ADJUST_MAX_HIDDEN_APPS = true;

    public static final boolean FW_VENDOR_SUPPORT_SECRET_AND_SAFE_BOX = true;
    public static final boolean FW_VENDOR_NOTIFYPOLICE = true;
    public static final boolean FW_VENDOR_LOCAL_VOICE_RECOGNITION = true;

    public static final boolean FW_VENDOR_AOT_EDIT_TEXT_CURSOR_MOVE = true;
    public static final boolean FW_VENDOR_ALMERO_RECENTS = true;
    public static final boolean FW_VENDOR_BUTTON_LIGHT = true;
    public static final boolean FW_VENDOR_ADJUST_USB_SWITCH_EXTENSION = true;
    public static final boolean FW_VENDOR_ADD_UMS = true;
    public static final boolean FW_VENDOR_AIRPLANE_MODE_TOAST = true;
    public static final boolean FW_VENDOR_SHOW_BATTERY_CHARGING_WARNING = true;
    public static final boolean FW_VENDOR_SHOW_BATTERY_FULLY_CHARGED = true;
    public static final boolean FW_VENDOR_CHECK_NULL_ACCESS = true;
    public static final boolean FW_VENDOR_BLOCK_LOWBATTSOUND_INCALLMODE = true;
    public static final boolean FW_VENDOR_VIBRATE_GLOBAL_ACTION = true;
    public static final boolean FW_VENDOR_ACTION_BAR_DIVIDER = true;
    public static final boolean FW_VENDOR_ADD_OTG_HOST = true;
    public static final boolean FW_VENDOR_OEM_LED = true;
    public static final boolean FW_VENDOR_LED_IC_PROGRAMMABLE = true;

    public static final boolean FW_VENDOR_OEM_SCALING_SPAN = true;
    public static final boolean FW_VENDOR_SMART_VOICE = true;
    public static final boolean FW_VENDOR_MOVE_TOAST_LAYER = true;
    public static final boolean FW_VENDOR_CHANGE_GLOBALACTIONS_KEY_TIMEOUT = true;

    public static final boolean FW_VENDOR_BLOCK_TOUCHEFFECT_IN_SILENT = true;
    public static final boolean FW_VENDOR_CHANGE_RINGERMODE_POLICY = true;
    public static final boolean FW_VENDOR_FEEDBACK_HW_KEY = true;
    public static final boolean FW_VENDOR_ADD_SANDOL_FONT = true;
    public static final boolean FW_VENDOR_SHOW_ACTIONMODE_MENU = true;
    public static final boolean FW_VENDOR_CONFIGURATION_SCREENBRIGHTNESS = true;
    /**
     * One of only two vendor switches set to false; the other is FW_VENDOR_FIXED_PACKAGE_HOME_KEY.
     */
    public static final boolean FW_VENDOR_ADJUST_LMK_MINFREE = false;
    public static final boolean FW_VENDOR_PROCESS_MENU_KEY_WITH_WINDOW_TYPE = true;
    public static final boolean FW_VENDOR_SUPPORT_MDM_FUNCTION = true;
    public static final boolean FW_VENDOR_GLOBAL_ACTIONS_ONE_INSTANCE = true;
    public static final boolean FW_VENDOR_APPLY_WHITE_THEME = true;
    public static final boolean FW_VENDOR_ADD_TRANSITION_EFFECT = true;
    public static final boolean FW_VENDOR_VACCINE = true;
    public static final boolean FW_VENDOR_GOOGLE_BACKUP_TO_SERVER = true;
    public static final boolean FW_VENDOR_CHARGING_CONNECTION_SOUND = true;
    public static final boolean FW_VENDOR_GO_TO_SLEEP_REASON_PROX_SENSOR = true;
    /**
     * Set to false, so code guarded by it stays disabled in any build that reads this value.
     */
    public static final boolean FW_VENDOR_FIXED_PACKAGE_HOME_KEY = false;
    public static final boolean FW_VENDOR_BLOCK_SCREENSHOT_DURING_ENCRYPTION = true;
    public static final boolean FW_VENDOR_APP_LOCK_FUNCTION = true;
    public static final boolean FW_VENDOR_OEM_TAP_TAP_SUPPORT = true;
    public static final boolean FW_VENDOR_OEM_TAP_TAP_ROTATION = true;
    public static final boolean FW_VENDOR_OEM_TAP_TAP_SCREENCAPTURE = true;
    public static final boolean FW_VENDOR_BLOCK_USB_SETTINGS = true;
    public static final boolean FW_VENDOR_PREVENT_VOLUME_KEY_SOUND = true;
    public static final boolean FW_VENDOR_ADD_PST_MODE = true;
    public static final boolean FW_VENDOR_TURN_OFF_POWER_ON_CHARGING = true;
    public static final boolean FW_VENDOR_ENABLE_AUTOBRIGHTNESS = true;
    public static final boolean FW_VENDOR_DELETE_INSUFFICIENT_STORAGE_APK_FILE = true;
    public static final boolean FW_VENDOR_DISABLE_TOUCH_FEEDBACK_INCOMING_CALL = true;
    public static final boolean FW_VENDOR_ADJUSTABLE_VIBRATION = true;
    public static final boolean FW_VENDOR_HANDLE_TOUCH_MODE = true;
    public static final boolean FW_VENDOR_CONFIRM_UPDATE_SYSTEM_PROPERTY = true;
	public static final boolean FW_VENDOR_AWAKEN_HOME_KEY_DOWN = true;
    public static final boolean FW_VENDOR_UMS_NOTIFICATION = true;
    public static final boolean FW_VENDOR_DISABLE_TURNSONSCREEN_UNPLUGED = true;
    public static final boolean FW_VENDOR_PEN_OPTION = true;
    public static final boolean FW_VENDOR_OTG_MOUSE_BUTTON_CHANGED = true;
    public static final boolean FW_VENDOR_SUPPORT_TASK_DETAIL_INFO = true;
    public static final boolean FW_VENDOR_ADJUST_LMK_HIGH_MEM = true;
    public static final boolean FW_VENDOR_ALWAYS_ON_BUTTON_LIGHTS = true;
    public static final boolean FW_VENDOR_SMARTCOVER_VOLUMEPANEL = true;
    public static final boolean FW_VENDOR_NOTIFICATION_SOUND = true;
    public static final boolean FW_VENDOR_SYNC_SCREENONBLOCKER = true;
    public static final boolean FW_VENDOR_RECENT_APP_DETAIL = true;
  }
