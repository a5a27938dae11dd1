/*
 * Runs the system binder service that finds always-on-top components and starts, stops, shows and
 * hides them. It finds them by querying for services that answer the
 * "android.alwaysontopservice.AlwaysOnTopService" action. Public calls take the mAlwaysOnTopMap
 * lock and check mSystemReady, then post a message to mHandler; handleMessage does the work by
 * calling into the AlwaysOnTopState objects kept in mAlwaysOnTopStateMap by id. Broadcast
 * receivers react to screen, phone and display-sink events. A ringing or off-hook call saves and
 * stops the running entries, and idle restarts them. A gyroscope listener toggles the status bar
 * while a rear-touch long press is active, and systemReady must run once before most public
 * methods do anything.
 */
package com.almero.server.aot;

import android.alwaysontopservice.IAlwaysOnTopInterface;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Slog;
import android.view.Display;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.WindowManager;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.view.alwaysontop.IAlwaysOnTop;
import android.widget.Toast;

import com.android.internal.content.PackageMonitor;
import com.android.internal.os.HandlerCaller;
import com.android.internal.os.SomeArgs;

import com.almero.framework.R;
import com.almero.stubs.PhoneFramework;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves the IAlwaysOnTop binder interface and is also the Handler.Callback of mHandler, so every
 * message posted by the public methods ends up in handleMessage on the thread that built the
 * service.
 */
@SuppressWarnings("unchecked")
public class AlwaysOnTopManagerService extends IAlwaysOnTop.Stub implements Handler.Callback {
    private static final String TAG = "AlwaysOnTopManagerService";
    static final boolean DEBUG = true;

    /**
     * Message codes switched on in handleMessage; they are read only by that switch, so any new
     * code only has to differ from the others and needs its own case there.
     */
    static final int MSG_SHOW_AOT_ENTRY_WINDOW = 1;
    static final int MSG_SHOW_AOT_PICKER = 10;

    static final int MSG_SHOW_ALWAYSONTOP = 1020;

    static final int MSG_HIDE_ALWAYSONTOP = 1030;

    static final int MSG_START_ALWAYSONTOP = 1040;
    static final int MSG_STOP_ALWAYSONTOP = 1050;
    static final int MSG_ATTACH_TOKEN = 1060;

    static final int MSG_MEDIA_STATE_EVENT = 1100;

    /**
     * Save and restore codes carry the target AlwaysOnTopState in msg.obj, as the show, hide,
     * stop, skip and media-event codes do.
     */
    static final int MSG_SAVE_STATE = 1200;
    static final int MSG_RESTORE_STATE = 1210;

    static final int MSG_SKIP_WINDOW = 1220;

    /**
     * Context the service was built with; it is used for broadcast registration, package queries,
     * toasts, settings reads and the dialogs it creates.
     */
    final Context mContext;
    final Handler mHandler;
    final IWindowManager mIWindowManager;
    /**
     * Built with the same handleMessage callback; startAlwaysOnTopEx uses it only to pack an id
     * and bundle into a SomeArgs message, which is then sent through mHandler.
     */
    final HandlerCaller mCaller;
    long mLastBindTime;

    /**
     * Set once by systemReady and never cleared; until then the public control methods return
     * false, 0 or nothing without touching any state.
     */
    boolean mSystemReady = false;

    /**
     * The list keeps the discovery order and any duplicate ids, while the map keeps one info per
     * id, the last one found. buildAlwaysOnTopListLocked rebuilds both together, and the map
     * object is also the lock that guards all shared state in this class.
     */
    final ArrayList<AlwaysOnTopInfo> mAlwaysOnTopList = new ArrayList<AlwaysOnTopInfo>();
    final HashMap<String, AlwaysOnTopInfo> mAlwaysOnTopMap = new HashMap<String, AlwaysOnTopInfo>();

    /**
     * Chosen by checkModelInfo: true when Build.DEVICE is not a key in mModelInfoMap. It selects
     * the single-entry start rules, the call-filter settings reader and the disabled-title map.
     */
    static boolean SINGLE_AOT = false;

    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    AlwaysOnTopInfo[] mAots;
    AlertDialog.Builder mDialogBuilder;
    /**
     * Menu dialog built by reflection in showAlwaysOnTopMenu; it is null whenever no menu is up,
     * and every hide path dismisses it and sets it back to null.
     */
    AlwaysOnTopMenu mSwitchingDialog;
    /**
     * Created on the handler thread by MSG_SHOW_AOT_ENTRY_WINDOW, which systemReady posts; show
     * and hide calls made before that find it null and do nothing.
     */
    AlwaysOnTopManagerWindow mAotEntryWindow = null;
    boolean mHaveConnection;
    /**
     * Tracks the last screen on/off broadcast received.
     */
    boolean mScreenOn = true;
    IBinder mCurToken;
    Intent mCurIntent;
    /**
     * Pending restart recorded in single mode when the running entry is asked to start again with
     * a different widget id. It is consumed, and then cleared, by the next MSG_HIDE_ALWAYSONTOP
     * that handleMessage processes.
     */
    String mNextAotId = null;
    Bundle mNextAppBundle = null;
    private boolean mIsMediaApp;
    /**
     * Fully qualified name of the menu dialog class that showAlwaysOnTopMenu loads; checkModelInfo
     * sets it to the single or multi variant.
     */
    static String mMenuClassName;

    /**
     * Device names whose value is 1 select multi mode in checkModelInfo; a name absent from the
     * map reads as 0 and selects single mode.
     */
    final HashMap<String, Integer> mModelInfoMap = new HashMap<String, Integer>();
    /**
     * True from a ringing or off-hook broadcast until idle. While set, showAlwaysOnTopMenu and
     * MSG_START_ALWAYSONTOP show a toast instead, except for call_aot_id.
     */
    boolean mIsCalling = false;

    /**
     * Live entries by id. setAlwaysOnTopLocked adds an entry only after its start succeeds, and
     * the control methods can reach only ids present here.
     */
    final HashMap<String, AlwaysOnTopState> mAlwaysOnTopStateMap = new HashMap<String, AlwaysOnTopState>();
    /**
     * Entries stopped when a call began, with their states kept so that idle can restart each one
     * with its own app bundle; the map is cleared only at the start of the next call.
     */
    final HashMap<String, AlwaysOnTopState> mAlwaysOnTopSaveStateMap = new HashMap<String, AlwaysOnTopState>();

    /**
     * Retry bounds for setAlwaysOnTopLocked while the target state reports running: with the
     * counter reset to 0, calls seeing 0 through 10 each post a retry 100 ms later, and the
     * twelfth call sees 11 and gives up. That allows eleven retries, about 1.1 s.
     */
    static final int STATE_MSG_LOOP_COUNT_MAX = 10;
    static final int STATE_MSG_LOOP_TIME = 100;
    int mStateLoopCount;

    /**
     * Custom broadcast actions turned into media state events by WFDConnectReceiver.
     */
    static final String ACTION_WFD_START_SINK = "WFD_START_SINK";
    static final String ACTION_WFD_STOP_SINK = "WFD_STOP_SINK";
    static final String ACTION_WFD_SHUTDOWN = "WFD_SHUTDOWN";

    // Sensor
    SensorManager mSensorManager;
    /**
     * Gyroscope listener built in the constructor; it is registered on screen on and at
     * construction only when the rear_touch setting is enabled.
     */
    SensorEventListener mSensorListener;
    /**
     * Last ten dead-zoned gyroscope samples, allocated on the first event. Index 9 holds the
     * newest sample and the array is cleared after each hide.
     */
    private float[] mSensorData;

    private final float SENSOR_X_AXIS_TILT_THRESHOLD = 10.0f;
    private final float SENSOR_Y_AXIS_TILT_THRESHOLD = 30.0f;
    /**
     * Compared with the ten-sample average: rotation 0 fires below -3, rotation 90 fires above 4
     * and rotation 270 fires below -4, while rotation 180 never fires.
     */
    private final float SENSOR_X_AXIS_FLIP_THRESHOLD = -3.0f;
    private final float SENSOR_Y_AXIS_FLIP_THRESHOLD =  4.0f;

    /**
     * Gate for the gyroscope handler, set by setRearTouchLongPress and cleared by
     * unRegisterGyroSensorListener; events that arrive while it is false are dropped at once.
     */
    boolean mIsLongPress;
    /**
     * Uptime of the last status bar toggle; a new toggle needs more than 1000 ms since then.
     */
    private long mToggleTime;

    /**
     * The one entry that is neither saved nor stopped when a call starts, and the only one
     * MSG_START_ALWAYSONTOP will start while mIsCalling is true.
     */
    final static String call_aot_id = "com.almero.app.alwaysoncall/.PCUAlwaysonCallActivity";

    /**
     * Handles screen on/off, closing of system dialogs and configuration changes.
     */
    class ScreenOnOffReceiver extends BroadcastReceiver {
        /**
         * The constructor's filter also includes ACTION_APP_ERROR, which reaches the final branch
         * and is only logged as unexpected.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOn = true;
                // Screen on re-shows the entry window and registers the gyroscope again, because
                // screen off unregistered it.
                showAlwaysOnTopEntryWindow();
                if (isEnableRearTouch(context)) {
                    registerGyroSensorListener();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                mScreenOn = false;
                // Unregistering also clears mIsLongPress, so a long press in progress is dropped
                // when the screen goes off.
                unRegisterGyroSensorListener();
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A close-dialogs broadcast whose reason is "aotmenu" leaves the menu up; one with
                // any other reason or none hides it and re-shows the entry window.
                if ((reason == null) || (reason.equals("aotmenu") == false)) {
                    if ((mSwitchingDialog != null) && (mSwitchingDialog.isShowing() == true)) {
                        hideAlwaysOnTopMenu();
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if ((mSwitchingDialog != null) && (mSwitchingDialog.isShowing() == true)) {
                    // The open menu rebuilds its window on a configuration change so its layout
                    // follows the new configuration.
                    mSwitchingDialog.initWindow();
                }
            } else {
                Slog.w(TAG, "Unexpected intent " + intent);
            }
        }
    }

    /**
     * Receive the call
     */
    class TelephonyReceiver extends BroadcastReceiver {
        /**
         * Settings classes loaded by name. If a class or method cannot be found, the call is
         * treated as allowed and the running entries are paused as for any call.
         */
        final String SKYSYSTEM_CLASS_NAME = "com.almero.providers.skysettings.SKYSystem";
        final String SKYCALLMODE_CLASS_NAME = "com.almero.providers.skysettings.SKYCallmode";
        final String SKYCALLREJECTNUMBER_CLASS_NAME = "com.almero.providers.skysettings.CallRejectNumber";

        final String KEY_CM_CALL_ACCEPT_REJECT_MODE = "accept_and_reject_mode";
        final String KEY_CM_CALL_ACCEPT_REJECT = "accept_and_reject";
        final String KEY_CM_CALL_ACCEPT_NUMBER_COUNT = "accept_NUMBER_count";
        final String KEY_CM_CALL_REJECT_NUMBER_COUNT = "reject_NUMBER_count";

        final String AUTHORITY = "callreject";
        final Uri REJECT_CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/reject");
        final Uri ACCEPT_CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/accept");

        /**
         * Returns true when the incoming call passes the accept/reject settings. The mode is
         * consulted only when "accept_and_reject" reads 1: mode 0 allows listed numbers, mode 1
         * rejects every call and mode 2 rejects listed numbers. Example in mode 0 with count 1:
         * "accept_NUMBER_list1" holds "555-0100", stripSeparators gives "5550100", and a caller
         * number of "5550100" returns true.
         */
        private boolean isAvaiableCallSingle(String callnumber) {
            final int CALL_RECEIPT_SETTING_OFF = 0;
            final int CALL_RECEIPT_SETTING_ON = 1;
            final int MODE_ALLOW_SPECIFIC_NUMBER = 0;
            final int MODE_REJECT_ALL_NUMBER = 1;
            final int MODE_REJECT_SPECIFIC_NUMBER = 2;

            ContentResolver cr = mContext.getContentResolver();
            Method mGetInt;
            Method mGetString;
            try {
                // Any failure to load the class or look up its two methods returns true before a
                // setting is read.
                Class<?> cls = Class.forName(SKYSYSTEM_CLASS_NAME);
                if (cls == null) {
                    Slog.e(TAG,"cls is Null!!!(SKYSystem)");
                    return true;
                }
                mGetInt = cls.getMethod("getInt", new Class[] {ContentResolver.class, String.class});
                mGetString = cls.getMethod("getString", new Class[] {ContentResolver.class, String.class});
            } catch (ClassNotFoundException cnfe) {
                Slog.e(TAG,"Class Not Found:"+cnfe);
                return true;
            } catch (Exception e) {
                Slog.e(TAG,"Class Not Found(Exception):"+e);
                return true;
            }
            int seton=0;        //Checkbox 0:OFF 1:ON
            int setmode=0;      //0:uncondition accept, 1:uncondition reject, 2:reject setted number
            Object[] param = new Object[2];
            try {
                param[0] = cr;
                param[1] = KEY_CM_CALL_ACCEPT_REJECT;
                // Failure to read either setting falls back to 0 for both, and seton 0 skips the
                // mode switch and returns true.
                seton = (Integer) mGetInt.invoke(null, param);
                param[1] = KEY_CM_CALL_ACCEPT_REJECT_MODE;
                setmode = (Integer) mGetInt.invoke(null, param);
            } catch (Exception e) {
                seton = 0;
                setmode = 0;
            }

            Slog.v(TAG,"TelephonyReceiver isAvaiableCall seton : "+seton+", setmode : "+setmode);

            if(seton == CALL_RECEIPT_SETTING_ON) {
                int count=0;
                switch (setmode) {
                case MODE_ALLOW_SPECIFIC_NUMBER:
                    // A null caller number cannot match a list entry: allow mode returns false and
                    // reject-specific mode returns true.
                    if(callnumber != null) {
                        try {
                            param[1] = KEY_CM_CALL_ACCEPT_NUMBER_COUNT;
                            count = (Integer) mGetInt.invoke(null, param);
                            for(int i=0; i< count; i++) {
                                param[1] = "accept_NUMBER_list"+(i+1);
                                String number = (String) mGetString.invoke(null, param);
                                if(callnumber.equals(PhoneNumberUtils.stripSeparators(number))) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            // An error part-way through the accept list means no match was
                            // confirmed, so the call is reported as not allowed.
                            Slog.e(TAG,"Exception:"+e);
                        }
                        return false;
                    }
                    return false;
                case MODE_REJECT_ALL_NUMBER:
                    return false;
                case MODE_REJECT_SPECIFIC_NUMBER:
                    if(callnumber != null) {
                        try {
                            param[1] = KEY_CM_CALL_REJECT_NUMBER_COUNT;
                            count = (Integer) mGetInt.invoke(null, param);
                            for(int i=0; i< count; i++) {
                                param[1] = "reject_NUMBER_list"+(i+1);
                                String number = (String) mGetString.invoke(null, param);
                                if(callnumber.equals(PhoneNumberUtils.stripSeparators(number))) {
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            // An error part-way through the reject list means no match was
                            // confirmed, so the call is reported as allowed.
                            Slog.e(TAG,"Exception:"+e);
                            return true;
                        }
                        return true;
                    }
                    return true;
                }
            }
            // Reached when filtering is off or the mode value is none of 0, 1 or 2.
            return true;
        }

        /**
         * Multi-mode counterpart reading a different settings class. Mode 0 means off, 1 rejects
         * all, 2 rejects listed numbers and 3 allows only listed numbers. The numbers come from a
         * cursor over the reject or accept URI of the "callreject" authority, column 1, and any
         * reflective lookup failure returns true.
         */
        private boolean isAvaiableCallMulti(String callnumber) {
            final int CALL_RECEIPT_SETTING_OFF = 0;
            final int MODE_REJECT_ALL_NUMBER = 1;
            final int MODE_REJECT_SPECIFIC_NUMBER = 2;
            final int MODE_ALLOW_SPECIFIC_NUMBER = 3;

            final int COLUMN_IDX_NUMBER = 1;

            ContentResolver cr = mContext.getContentResolver();
            Method mGetInt;
            Method mGetCount;
            Method mReadNumbers;
            try {
                Class<?> cls = Class.forName(SKYCALLMODE_CLASS_NAME);
                if (cls == null) {
                    Slog.e(TAG,"cls is Null!!!(SKYCallmode)");
                    return true;
                }
                mGetInt = cls.getMethod("getInt", new Class[] {ContentResolver.class, String.class});

                cls = Class.forName(SKYCALLREJECTNUMBER_CLASS_NAME);
                if (cls == null) {
                    Slog.e(TAG,"cls is Null!!!(CallRejectNumber)");
                    return true;
                }
                mGetCount = cls.getMethod("getCount", new Class[] {ContentResolver.class, Uri.class});
                mReadNumbers = cls.getMethod("readNumbers", new Class[] {ContentResolver.class, Uri.class});
            } catch (ClassNotFoundException cnfe) {
                Slog.e(TAG,"Class Not Found:"+cnfe);
                return true;
            } catch (Exception e) {
                Slog.e(TAG,"Class Not Found(Exception):"+e);
                return true;
            }
            int setmode=0;
            Object[] param = new Object[2];
            try {
                param[0] = cr;
                param[1] = KEY_CM_CALL_ACCEPT_REJECT_MODE;
                // A failed mode read gives 0, which is treated as filtering off.
                setmode = (Integer) mGetInt.invoke(null, param);
            } catch (Exception e) {
                setmode = 0;
            }
            Slog.v(TAG,"TelephonyReceiver isAvaiableCall  setmode : "+setmode);
            if (setmode == CALL_RECEIPT_SETTING_OFF) {
                return true;
            }

            int count=0;
            Cursor c=null;
            switch (setmode) {
            case MODE_REJECT_ALL_NUMBER:
                return false;
            case MODE_REJECT_SPECIFIC_NUMBER:
                if(callnumber != null) {
                    try {
                        param[1] = REJECT_CONTENT_URI;
                        // The cursor is fetched only when getCount is above 0, so an empty reject
                        // list leaves c null and falls through to allow the call.
                        count = (Integer) mGetCount.invoke(null, param);
                        if (count > 0) {
                            param[1] = REJECT_CONTENT_URI;
                            c = (Cursor) mReadNumbers.invoke(null, param);
                        }
                    } catch (Exception e) {
                        if (c != null) {
                            c.close();
                        }
                        // A failure while counting or fetching closes any cursor and lets the call
                        // through.
                        return true;
                    }
                    if( c != null && c.moveToFirst()) {
                        while(true) {
                            String number;
                            try {
                                // An unreadable row compares as an empty string, which a number
                                // that is not itself empty never equals, and the scan goes on.
                                number = c.getString(COLUMN_IDX_NUMBER);
                            } catch (Exception e) {
                                number="";
                            }

                            // Each return closes the cursor first; a match in reject mode blocks
                            // the call.
                            if(callnumber.equals(PhoneNumberUtils.stripSeparators(number))) {
                                if(c != null) {
                                    c.close();
                                }
                                return false;
                            }
                            if(c.moveToNext() == false) { break; }
                        }
                    }
                }
                if(c != null) {
                    c.close();
                }
                // Reject mode with no match, an empty list or a null number allows the call.
                return true;
            case MODE_ALLOW_SPECIFIC_NUMBER:
                if(callnumber != null) {
                    try {
                        param[1] = ACCEPT_CONTENT_URI;
                        count = (Integer) mGetCount.invoke(null, param);
                        if (count > 0) {
                            param[1] = ACCEPT_CONTENT_URI;
                            c = (Cursor) mReadNumbers.invoke(null, param);
                        }
                    } catch (Exception e) {
                        if (c != null) {
                            c.close();
                        }
                        return true;
                    }
                    if( c != null && c.moveToFirst()) {
                        while(true) {
                            String number;
                            try {
                                number = c.getString(COLUMN_IDX_NUMBER);
                            } catch (Exception e) {
                                number="";
                            }
                            if(callnumber.equals(PhoneNumberUtils.stripSeparators(number))) {
                                if(c != null) {
                                    c.close();
                                }
                                // A match in allow mode lets the call through after closing the
                                // cursor.
                                return true;
                            }
                            if(c.moveToNext() == false) { break; }
                        }
                    }
                    if(c != null) {
                        c.close();
                    }
                }
                // Allow mode without a match, with an empty list or with a null number blocks the
                // call; a mode above 3 falls through to the final return true.
                return false;
            }
            return true;
        }

        /**
         * SINGLE_AOT picks which settings scheme decides whether a call counts.
         */
        private boolean isAvaiableCall(String number) {
            if(SINGLE_AOT == true) {
                return isAvaiableCallSingle(number);
            } else {
                return isAvaiableCallMulti(number);
            }
        }

        /**
         * Runs the whole state change under the mAlwaysOnTopMap lock so it cannot interleave with
         * start and stop requests.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String mPhoneState;
            String phoneNumber;

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                mPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // The lock keeps the snapshot and the mIsCalling update together against
                // concurrent start and stop calls.
                synchronized (mAlwaysOnTopMap) {
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(mPhoneState)) {
                        if ((mSwitchingDialog != null) && (mSwitchingDialog.isShowing() == true)) {
                            hideAlwaysOnTopMenu();
                        }
                        // When entries are running and the caller is filtered out, the method
                        // returns before setting mIsCalling, so the entries keep running and
                        // nothing is saved.
                        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        if (mAlwaysOnTopStateMap.size() > 0) {
                            if (isAvaiableCall(phoneNumber) == false) {
                                return;
                            }
                        }
                        // The snapshot is taken only on the first ringing or off-hook of a call,
                        // so a later off-hook for the same call does not clear the saved set.
                        if (mIsCalling == false) {
                            if (mAlwaysOnTopStateMap.size() > 0) {
                                mAlwaysOnTopSaveStateMap.clear();
                                Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                                    AlwaysOnTopState state = entry.getValue();
                                    String id = entry.getKey();
                                    if ((state != null) && (call_aot_id.equals(id) == false)) {
                                        // saveState posts MSG_SAVE_STATE before stopAlwaysOnTop
                                        // posts MSG_STOP_ALWAYSONTOP, so the handler saves each
                                        // entry before stopping it. Both only post messages, so
                                        // the map is not changed during this iteration.
                                        saveState(id);
                                        mAlwaysOnTopSaveStateMap.put(id, state);
                                        stopAlwaysOnTop(id);
                                    }
                                }
                            }
                        }
                        mIsCalling = true;
                    } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(mPhoneState)) {
                        mIsCalling = false;
                        if (mAlwaysOnTopSaveStateMap.size() > 0) {
                            Iterator it = mAlwaysOnTopSaveStateMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                                String id = entry.getKey();
                                if (id != null) {
                                    AlwaysOnTopState state = entry.getValue();
                                    // Each saved entry restarts with the app bundle its state
                                    // held, through the same checks as an outside start; the saved
                                    // map stays filled until the next call begins.
                                    startAlwaysOnTopEx(id, state.getAotAppBundle());
                                }
                            }
                        }
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(mPhoneState)) {
                        // Off-hook repeats the ringing steps without the caller filter, so a call
                        // that was filtered at ringing still pauses the entries once answered.
                        if ((mSwitchingDialog != null) && (mSwitchingDialog.isShowing() == true)) {
                            hideAlwaysOnTopMenu();
                        }
                        if (mIsCalling == false) {
                            if (mAlwaysOnTopStateMap.size() > 0) {
                                mAlwaysOnTopSaveStateMap.clear();
                                Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                                    AlwaysOnTopState state = entry.getValue();
                                    String id = entry.getKey();
                                    if ((state != null) && (call_aot_id.equals(id) == false)) {
                                        saveState(id);
                                        mAlwaysOnTopSaveStateMap.put(id, state);
                                        stopAlwaysOnTop(id);
                                    }
                                }
                            }
                        }
                        mIsCalling = true;
                    }
                }
            }
        }
    }

    /**
     * Start sink sends media event type 2 with state 0 to every live entry, and stop or shutdown
     * sends type 2 with state 2.
     */
    class WFDConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_WFD_START_SINK)) {
                sendMediaStateEvent(2, 0);
            } else if (intent.getAction().equals(ACTION_WFD_STOP_SINK)) {
                sendMediaStateEvent(2, 2);
            } else if (intent.getAction().equals(ACTION_WFD_SHUTDOWN)) {
                sendMediaStateEvent(2, 2);
            }
        }
    }

    /**
     * Keeps the discovered list in step with package changes and hides live entries whose
     * component disappeared.
     */
    class MyPackageMonitor extends PackageMonitor {
        public boolean onHandleForceStop(Intent intent, String[] packages,
                int uid, boolean doit) {
            synchronized (mAlwaysOnTopMap) {
                // A force stop is only logged, and returning false reports that nothing here
                // blocks it.
                Slog.w(TAG, "onHandleForceStop():" + packages);
            }
            return false;
        }

        public void onSomePackagesChanged() {
            synchronized (mAlwaysOnTopMap) {
                Slog.w(TAG, "onSomePackagesChanged()");
                // After the rebuild, any live id no longer present in mAlwaysOnTopMap is queued
                // for MSG_HIDE_ALWAYSONTOP, which unbinds it on the handler thread.
                buildAlwaysOnTopListLocked(mAlwaysOnTopList, mAlwaysOnTopMap);
                Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                    AlwaysOnTopInfo info = mAlwaysOnTopMap.get(entry.getKey());
                    if (info == null) {
                        AlwaysOnTopState state = entry.getValue();
                        if (state != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_HIDE_ALWAYSONTOP, state));
                        }
                    }
                }
            }
        }

        public boolean onPackageChanged(String packageName, int uid, String[] components) {
            synchronized (mAlwaysOnTopMap) {
                Slog.w(TAG, "onPackageChanged()");
                // Same rebuild and hide of vanished entries as onSomePackagesChanged, for
                // component-level changes.
                buildAlwaysOnTopListLocked(mAlwaysOnTopList, mAlwaysOnTopMap);
                Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                    AlwaysOnTopInfo info = mAlwaysOnTopMap.get(entry.getKey());
                    if (info == null) {
                        AlwaysOnTopState state = entry.getValue();
                        if (state != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_HIDE_ALWAYSONTOP, state));
                        }
                    }
                }
            }
            // Returns true for every change.
            return true;
        }
    }

    /**
     * The steps run in order. It fills the model table, creates the handlers, registers the
     * package monitor and three receivers, discovers entries and builds the gyroscope listener.
     * Last, checkModelInfo sets SINGLE_AOT and the menu class name, so these are unset while the
     * earlier steps run.
     */
    public AlwaysOnTopManagerService(Context context) {
        mModelInfoMap.put("EF51S", 1);
        mModelInfoMap.put("EF51K", 1);
        mModelInfoMap.put("EF51L", 1);
        mModelInfoMap.put("ef51s", 1);
        mModelInfoMap.put("ef51k", 1);
        mModelInfoMap.put("ef51l", 1);

        mModelInfoMap.put("EF52S", 1);
        mModelInfoMap.put("EF52K", 1);
        mModelInfoMap.put("EF52L", 1);
        mModelInfoMap.put("EF52W", 1);
        mModelInfoMap.put("ef52s", 1);
        mModelInfoMap.put("ef52k", 1);
        mModelInfoMap.put("ef52l", 1);
        mModelInfoMap.put("ef52w", 1);
        mModelInfoMap.put("EF56S", 1);
        mModelInfoMap.put("EF57K", 1);
        mModelInfoMap.put("EF58L", 1);
        mModelInfoMap.put("ef56s", 1);
        mModelInfoMap.put("ef57k", 1);
        mModelInfoMap.put("ef58l", 1);

        mModelInfoMap.put("IM-A880S", 1);
        mModelInfoMap.put("IM-A880K", 1);
        mModelInfoMap.put("IM-A880L", 1);
        mModelInfoMap.put("EF59S", 1);
        mModelInfoMap.put("EF59K", 1);
        mModelInfoMap.put("EF59L", 1);
        mModelInfoMap.put("ef59s", 1);
        mModelInfoMap.put("ef59k", 1);
        mModelInfoMap.put("ef59l", 1);
        mModelInfoMap.put("IM-A890S", 1);

        mContext = context;
        // Handler(Callback) binds to the constructing thread's Looper, so that thread must run a
        // looper for any posted work to happen.
        mHandler = new Handler(this);
        mIWindowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));

        mCaller = new HandlerCaller(context, null, new HandlerCaller.Callback() {
            @Override
                public void executeMessage(Message msg) {
                AlwaysOnTopManagerService.this.handleMessage(msg);
            }
        }, true);

        new MyPackageMonitor().register(mContext, null, true);

        // Realize Monitor
        IntentFilter screenOnOffFilt = new IntentFilter();
        screenOnOffFilt.addAction(Intent.ACTION_SCREEN_ON);
        screenOnOffFilt.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOffFilt.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenOnOffFilt.addAction(Intent.ACTION_APP_ERROR);
        screenOnOffFilt.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // From here on, screen and dialog broadcasts reach ScreenOnOffReceiver on the context's
        // main thread.
        mContext.registerReceiver(new ScreenOnOffReceiver(), screenOnOffFilt);

        // Realize Telephony
        IntentFilter telephonyFilt = new IntentFilter();
        telephonyFilt.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(new TelephonyReceiver(), telephonyFilt);

        // Realize WFD
        IntentFilter WFDConnectFilt = new IntentFilter();
        WFDConnectFilt.addAction(ACTION_WFD_START_SINK);
        WFDConnectFilt.addAction(ACTION_WFD_STOP_SINK);
        WFDConnectFilt.addAction(ACTION_WFD_SHUTDOWN);
        mContext.registerReceiver(new WFDConnectReceiver(), WFDConnectFilt);


        // Discovery runs without taking the lock, since no other thread can reach the service
        // before it is published.
        buildAlwaysOnTopListLocked(mAlwaysOnTopList, mAlwaysOnTopMap);

        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new SensorEventListener(){
            @Override
                public void onSensorChanged(SensorEvent event){
                if(mIsLongPress == false){
                    return;
                }

                if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
                    float tmp = 0;
                    float tmp2 = 0;
                    int rotation = getCurrentRotation(mContext);
                    // Portrait rotations read values[0] and landscape rotations read values[1], so
                    // the same physical flip is measured whatever the display rotation.
                    switch(rotation){
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        tmp = event.values[0];
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        tmp = event.values[1];
                        break;
                    default:
                        tmp = event.values[0];
                        break;
                    }

                    // Dead zone: magnitudes under 0.1 count as 0 so that sensor noise does not
                    // drift the average.
                    if(Math.abs(tmp) < 0.1f){
                        tmp = 0.0f;
                    }

                    boolean hide = false;
                    int i;
                    int loopcount;
                    if(mSensorData == null){
                        // On the first event the nine earlier slots are zero, so the average is
                        // the current sample divided by 10: -5 gives -0.5, well short of the -3
                        // threshold.
                        mSensorData = new float[10];
                        loopcount = mSensorData.length;
                        for(i=1; i<loopcount; i++){
                            mSensorData[i-1] = 0.0f;
                        }
                    } else {
                        // Sum the previous samples and shift them one slot down
                        loopcount = mSensorData.length;
                        for(i=1; i<loopcount; i++){
                            tmp2 += mSensorData[i];
                            mSensorData[i-1] = mSensorData[i];
                        }
                    }

                    // Moving average including the current sample
                    tmp2 += tmp;
                    // Example at rotation 0: nine stored samples of -4 plus a current -4 sum to
                    // -40, and -40 / 10 = -4 is below -3, so hide becomes true.
                    tmp2 /= (float)loopcount;
                    mSensorData[loopcount-1] = tmp;

                    Slog.w(TAG, "onSensorChanged: " + (int)(tmp2) + ", mIsLongPress = " + mIsLongPress);
                    
                    if(rotation == Surface.ROTATION_0){
                        if(tmp2 < SENSOR_X_AXIS_FLIP_THRESHOLD){
                            hide = true;
                        }else{
                            hide = false;
                        }
                    }else if(rotation == Surface.ROTATION_90){
                        if(tmp2 > SENSOR_Y_AXIS_FLIP_THRESHOLD){
                            hide = true;
                        }else{
                            hide = false;
                        }
                    }else if(rotation == Surface.ROTATION_270){
                        if(tmp2 < -(SENSOR_Y_AXIS_FLIP_THRESHOLD)){
                            hide = true;
                        }else{
                            hide = false;
                        }
                    }
                    
                    if(hide){
                        // Zeroing the buffer makes the next toggle wait for a fresh run of samples
                        // instead of firing on the same average.
                        for(i=0; i< loopcount; i++){
                            mSensorData[i] = 0.0f;
                        }

                        if(mIsLongPress == true){
                            long time = SystemClock.uptimeMillis();

                            // The debounce spaces toggles more than 1000 ms apart even if the
                            // average keeps crossing the threshold.
                            if(time - mToggleTime > 1000){
                                StatusBarManager statusBarManager = (StatusBarManager)mContext.getSystemService(Context.STATUS_BAR_SERVICE);
                                PhoneFramework.toggleStatusBarExpand(statusBarManager);
                                mToggleTime = time;
                            }
                        }
                    }
                }
            }

            // Accuracy changes are logged and otherwise ignored.
            public void onAccuracyChanged(Sensor sensor, int accuracy){
                Slog.w(TAG, "onAccuracyChanged");
            }
        };

        // The listener is registered now only if the rear_touch setting is on; screen on checks
        // the setting again.
        if(isEnableRearTouch(context) == true){
            registerGyroSensorListener();
        }

        String model = Build.DEVICE;
        Slog.d(TAG, "find model:" + model);
        if(checkModelInfo(model) == false) {
            Slog.e(TAG, "not found model!!!" + model);
        }
    }

    /**
     * Looks the device name up in mModelInfoMap, where a missing name counts as 0. A value of 0
     * selects single mode and the single menu class, and 1 selects multi mode and the multi menu
     * class.
     */
    boolean checkModelInfo(String model) {
        boolean result = false;
        Integer resId = mModelInfoMap.get(model);
        int value = (resId != null) ? resId.intValue() : 0;
        switch(value) {
        case 0:
            SINGLE_AOT = true;
            mMenuClassName = "com.almero.server.aot.AlwaysOnTopMenuSingle";
            result = true;
            break;
        case 1:
            SINGLE_AOT = false;
            mMenuClassName = "com.almero.server.aot.AlwaysOnTopMenuMulti";
            result = true;
            break;
        }
        return result;
    }

    /**
     * Only logs; it has no effect on any state.
     */
    public void serviceTest() throws RemoteException {
        Slog.i(TAG, "AlwaysOnTop Service Test..");
        return;
    }

    /**
     * Guarded to run once. It posts creation of the entry window and, in multi mode, makes the
     * folder entry's menu visibility follow the persist.launcher2.aotfolder property, where any
     * nonzero value means shown.
     */
    public void systemReady() {
        synchronized (mAlwaysOnTopMap) {
            // Only ever do this once.  The system is ready to go.
            if (mSystemReady) {
                return;
            }
            mSystemReady = true;

            mHandler.sendEmptyMessage(MSG_SHOW_AOT_ENTRY_WINDOW);

            if (SINGLE_AOT == false) {
               boolean aotFolderExist = (SystemProperties.getInt("persist.launcher2.aotfolder",0) != 0);
               // setShowOnList checks mSystemReady, which was set just above, so the call goes
               // through.
               setShowOnList("com.almero.app.aotfolder/.AOTFolder", aotFolderExist);
            }
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate while a package change rebuilds
     * the shared list.
     */
    public List<AlwaysOnTopInfo> getAlwaysOnTopList() {
        synchronized (mAlwaysOnTopMap) {
            return new ArrayList<AlwaysOnTopInfo>(mAlwaysOnTopList);
        }
    }

    public List<AlwaysOnTopInfo> getEnabledAlwaysOnTopList() {
        synchronized (mAlwaysOnTopMap) {
            return getEnabledAlwaysOnTopListLocked();
        }
    }

    /**
     * Keeps entries whose getIsDisableListResourceId() is 0; callers must hold mAlwaysOnTopMap
     * since the shared list is read directly.
     */
    List<AlwaysOnTopInfo> getEnabledAlwaysOnTopListLocked() {
        ArrayList<AlwaysOnTopInfo> res = new ArrayList<AlwaysOnTopInfo>();
        final List<AlwaysOnTopInfo> aots = mAlwaysOnTopList;
        final int N = aots.size();
        for (int i = 0; i < N; i++) {
            AlwaysOnTopInfo info = aots.get(i);
            if ((info != null) && (info.getIsDisableListResourceId() == 0)) {
                res.add(info);
            }
        }
        return res;
    }

    /**
     * Toggles the menu: an open menu is dismissed directly, without re-showing the entry window as
     * hideAlwaysOnTopMenu would, and otherwise the menu is built later on the handler thread.
     */
    public void showAlwaysOnTopPicker() {
        synchronized (mAlwaysOnTopMap) {
            Slog.i(TAG, "showAlwaysOnTopPicker");
            if ((mSwitchingDialog != null) && (mSwitchingDialog.isShowing() == true)) {
                synchronized (mAlwaysOnTopMap) {
                    hideAlwaysOnTopMenuLocked();
                }
            } else {
                mHandler.sendEmptyMessage(MSG_SHOW_AOT_PICKER);
            }
        }
    }

    public boolean startAlwaysOnTop(String id) {
        return startAlwaysOnTopEx(id, null);
    }

    /**
     * Finds the info by a linear id search and posts MSG_START_ALWAYSONTOP carrying the id and the
     * optional bundle. True means the request was queued; the handler can still refuse it during a
     * call or for a disabled entry.
     */
    public boolean startAlwaysOnTopEx(String id, Bundle bundle) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }

            Slog.i(TAG, "startAlwaysOnTop:" + id);
            final List<AlwaysOnTopInfo> aots = mAlwaysOnTopList;
            final int N = aots.size();
            AlwaysOnTopInfo info = null;
            for (int i = 0; i < N; i++) {
                 AlwaysOnTopInfo property = aots.get(i);
                 if (property.getId().equals(id)) {
                     info = property;
                     break;
                 }
            }
            if (info != null) {
                mHandler.sendMessage(mCaller.obtainMessageOO(MSG_START_ALWAYSONTOP, info.getId(), bundle));
                return true;
            } else {
                Slog.w(TAG, "startAlwaysOnTop() info is null:" + id);
                return false;
            }
        }
    }

    /**
     * Only ids with a live state can be stopped; true means MSG_STOP_ALWAYSONTOP was queued, not
     * that the entry has stopped.
     */
    public boolean stopAlwaysOnTop(String id) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }

            Slog.i(TAG, "stopAlwaysOnTop:" + id);
            AlwaysOnTopState aotState = mAlwaysOnTopStateMap.get(id);
            if (aotState != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_ALWAYSONTOP, 0, 0, aotState));
                return true;
            } else {
                Slog.w(TAG, "stopAlwaysOnTop() info is null:" + id);
                return false;
            }
        }
    }

    /**
     * Queues MSG_HIDE_ALWAYSONTOP, an unbind, for every live state rather than a stop. It returns
     * true even when nothing is running.
     */
    public boolean stopAllAlwaysOnTop() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }

            Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                Slog.i(TAG, "stopAllAlwaysOnTop:" + entry.getKey());
                AlwaysOnTopState state = entry.getValue();
                if (state != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_HIDE_ALWAYSONTOP, state));
                }
            }
            return true;
        }
    }

    /**
     * The unbind this queues also starts any restart waiting in mNextAotId once it is handled.
     */
    public boolean hideAlwaysOnTop(String id) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }
            AlwaysOnTopState aotState = mAlwaysOnTopStateMap.get(id);
            if (aotState != null) {
                Slog.i(TAG, "hideAlwaysOnTop");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_HIDE_ALWAYSONTOP, aotState));
                return true;
            }
            return false;
        }
    }

    /**
     * Answers from the live state's own isRunning; an id with no state reads as not running.
     */
    public boolean isAlwaysOnTopRunningID(String id) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }

            Slog.i(TAG, "isAlwaysOnTopRunning:" + id);
            AlwaysOnTopState aotState = mAlwaysOnTopStateMap.get(id);
            if (aotState != null) {
                return aotState.isRunning();
            }
            Slog.i(TAG, "isAlwaysOnTopRunning() not running");
            return false;
        }
    }

    public boolean isAlwaysOnTopRunning() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return false;
            }
            Slog.i(TAG, "isAlwaysOnTopRunning()");
            Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                AlwaysOnTopState state = entry.getValue();
                if ((state != null) && (state.isRunning() == true)) {
                    return true;
                }
            }
            Slog.i(TAG, "isAlwaysOnTopRunning() not running");
            return false;
        }
    }

    /**
     * Before the system is ready it returns quietly; afterwards it always throws
     * UnsupportedOperationException. The per-id overload below does the real work.
     */
    public void saveState() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return;
            }
            if (DEBUG) Slog.e(TAG, "not support api !!! ^^ saveState");
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Same behaviour as saveState(): a quiet return before ready and UnsupportedOperationException
     * after.
     */
    public void restoreState() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return;
            }
            if (DEBUG) Slog.e(TAG, "not support api !!! ^^ restoreState");
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Queues a save for one live entry; unknown ids are only logged. The call handler depends on
     * this message being queued ahead of the stop.
     */
    public void saveState(String id) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return;
            }
            Slog.i(TAG, "saveState:" + id);
            AlwaysOnTopState aotState = mAlwaysOnTopStateMap.get(id);
            if (aotState != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SAVE_STATE, 0, 0, aotState));
            } else {
                Slog.w(TAG, "saveState() info is null:" + id);
            }
            return;
        }
    }

    /**
     * Queues a restore for one live entry on the handler thread; an unknown id is only logged.
     */
    public void restoreState(String id) {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return;
            }
            Slog.i(TAG, "restoreState:" + id);
            AlwaysOnTopState aotState = mAlwaysOnTopStateMap.get(id);
            if (aotState != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RESTORE_STATE, 0, 0, aotState));
            } else {
                Slog.w(TAG, "restoreState() info is null:" + id);
            }
            return;
        }
    }

    /**
     * Queues MSG_SKIP_WINDOW for every live state whose getAOTState() is not AOT_STATE_RUNNING.
     */
    public void skipAOTWindow() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == false) {
                return;
            }
            Slog.i(TAG, "skipAOTWindow()");
            Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                AlwaysOnTopState state = entry.getValue();
                if ((state.getAOTState() != AlwaysOnTopState.AOT_STATE_RUNNING) && (state != null)) {
                    Slog.d(TAG, "skipAOTWindow():" + entry.getKey());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIP_WINDOW, 0, 0, state));
                }
            }
            return;
        }
    }

    /**
     * When the target's binder is a local Binder object the message is queued through mCaller;
     * otherwise it is handled on the calling thread and recycled at once.
     */
    void executeOrSendMessage(IInterface target, Message msg) {
        if (target.asBinder() instanceof Binder) {
            mCaller.sendMessage(msg);
        } else {
            handleMessage(msg);
            msg.recycle();
        }
    }

    /**
     * Runs every posted request. It returns true for handled codes, and false for unknown codes or
     * when MSG_START_ALWAYSONTOP names an id that is no longer known.
     */
    @Override
        public boolean handleMessage(Message msg) {
        Slog.v(TAG, "handleMessage msg.what: "+msg.what);

        SomeArgs args;
        switch (msg.what) {
        case MSG_SHOW_AOT_ENTRY_WINDOW: {
            createAlwaysOnTopEntryWindow();
            return true;
        }
        case MSG_SHOW_AOT_PICKER: {
            showAlwaysOnTopMenu();
        } return true;
        case MSG_SHOW_ALWAYSONTOP: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).showAlwaysOnTop();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail showAlwaysOnTop: " + e);
                }
            } else {
                Slog.w(TAG, "showAlwaysOnTop:" + msg.obj);
            }
        } return true;
        // Unbinding first and then starting the pending id lets a single-mode entry restart with
        // its new bundle; restart is passed as true on this path.
        case MSG_HIDE_ALWAYSONTOP: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).unbindAlwaysOnTopLocked();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail unbindAlwaysOnTopLocked: " + e);
                }
                if (mNextAotId != null) {
                    setAlwaysOnTopLocked(mNextAotId, mNextAppBundle, true);
                    mNextAotId = null;
                    mNextAppBundle = null;
                }
            } else {
                Slog.w(TAG, "unbindAlwaysOnTopLocked:" + msg.obj);
            }
        } return true;
        case MSG_START_ALWAYSONTOP: {
            synchronized (mAlwaysOnTopMap) {
                args = (SomeArgs) msg.obj;
                // During a call only call_aot_id may start; the others show a toast and are
                // dropped rather than queued.
                if (mIsCalling == true && !call_aot_id.equals((String)args.arg1)) {
                    Toast.makeText(mContext, R.string.aot_toast_calling, Toast.LENGTH_LONG).show();
                    return true;
                }
                // The id is checked again because the map may have been rebuilt since
                // startAlwaysOnTopEx found it.
                AlwaysOnTopInfo info = mAlwaysOnTopMap.get((String)args.arg1);
                if (info == null) {
                    Slog.e(TAG, "info is null!!:" + (String)args.arg1);
                    return false;
                }
                if((info.getEnabled() == false)) {
                    // An app without a title of its own is named by its id.
                    Integer title = ((SINGLE_AOT == true) ? mSingleDockTitleMap : mMultiDockTitleMap)
                            .get((String)args.arg1);
                    // The disabled toast formats its string with the entry's title, taken from the
                    // title map of the current mode.
                    Toast.makeText(mContext,
                            String.format(mContext.getResources().getString(R.string.aot_toast_disabled),
                            (title != null) ? mContext.getResources().getString(title.intValue()) :
                                    (String)args.arg1),
                                    Toast.LENGTH_LONG).show();
                    return true;
                }
                if(args.arg1 instanceof String) {
                    // The menu is closed before starting, which also re-shows the entry window.
                    hideAlwaysOnTopMenu();
                    setAlwaysOnTopLocked((String)args.arg1, (Bundle)args.arg2, false);
                }
            }
        } return true;
        case MSG_STOP_ALWAYSONTOP: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).stopAlwaysOnTop();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail stopAlwaysOnTop: " + e);
                }
            } else {
                Slog.w(TAG, "stopAlwaysOnTop:" + msg.obj);
            }
        } return true;

        // arg1 is the IAlwaysOnTopInterface and arg2 the token handed to it; a remote failure is
        // only logged.
        case MSG_ATTACH_TOKEN:
            args = (SomeArgs) msg.obj;
            try {
                Slog.v(TAG, "Sending attach of token: " + args.arg2);
                ((IAlwaysOnTopInterface) args.arg1).attachToken((IBinder) args.arg2);
            } catch (RemoteException e) {
                Slog.w(TAG, "Fail attachToken: " + args.arg2);
            }
            return true;

        // The event type and state ride in arg1 and arg2, as sendMediaStateEvent packed them.
        case MSG_MEDIA_STATE_EVENT: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).sendMediaStateEvent(msg.arg1, msg.arg2);
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail sendMediaStateEvent: " + e);
                }
            } else {
                Slog.w(TAG, "sendMediaStateEvent:" + msg.obj);
            }
        } return true;
        case MSG_SAVE_STATE: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).saveState();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail saveState: " + e);
                }
            } else {
                Slog.w(TAG, "saveState:" + msg.obj);
            }
        } return true;
        case MSG_RESTORE_STATE: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).restoreState();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail restoreState: " + e);
                }
            } else {
                Slog.w(TAG, "restoreState:" + msg.obj);
            }
        } return true;
        case MSG_SKIP_WINDOW: {
            if (msg.obj instanceof AlwaysOnTopState) {
                try {
                    ((AlwaysOnTopState) msg.obj).skipAOTWindow();
                } catch (RemoteException e) {
                    Slog.w(TAG, "Fail skipAOTWindow: " + e);
                }
            } else {
                Slog.w(TAG, "skipAOTWindow:" + msg.obj);
            }
        } return true;
        }
        return false;
    }

    /**
     * Starts id or shows it again. An id missing from mAlwaysOnTopMap throws
     * IllegalArgumentException. Single mode looks only at the first live state. If that state has
     * another id, it is stopped and a new state is built for id. If it has the same id and the
     * bundles' widget_db_id differ (say 5 and 7), the restart is parked in mNextAotId and the
     * method returns. Multi mode looks up id directly.
     */
    void setAlwaysOnTopLocked(String id, Bundle bundle, boolean restart) {
        AlwaysOnTopInfo info = mAlwaysOnTopMap.get(id);
        if (DEBUG) Slog.i(TAG, "setAlwaysOnTopLocked() : " + id);
        if (info == null) {
            throw new IllegalArgumentException("Unknown id: " + id);
        }
        AlwaysOnTopState aotState = null;
        if(SINGLE_AOT == true) {
            Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                aotState = entry.getValue();
                if (aotState != null) {
                    String curId = entry.getKey();
                    if (curId.equals(id) == false) {
                        stopAlwaysOnTop(curId);
                        aotState = null;
                        break;
                    }
                    if (bundle != null) {
                        Bundle stateBundle = aotState.getAotAppBundle();
                        if (stateBundle != null) {
                            // Bundle.getLong returns 0 for a missing key, so two bundles without a
                            // widget id compare equal and the current state is reused.
                            long curBundleId = stateBundle.getLong("android.alwaysontopservice.aot.widget_db_id");
                            long bundleId = bundle.getLong("android.alwaysontopservice.aot.widget_db_id");
                            if (curBundleId != bundleId) {
                                mNextAotId = curId;
                                mNextAppBundle = bundle;
                                aotState = null;
                                stopAlwaysOnTop(curId);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            aotState = mAlwaysOnTopStateMap.get(id);
        }

        if (aotState == null) {
            mStateLoopCount = 0;
            // A new state enters mAlwaysOnTopStateMap only when startAlwaysOnTopInnerLocked
            // returns true. A RuntimeException is logged and leaves no entry, so a later request
            // tries again.
            aotState = new AlwaysOnTopState(mContext, this, id, bundle, info);

            try {
                if (aotState.startAlwaysOnTopInnerLocked()) {
                    mAlwaysOnTopStateMap.put(id, aotState);
                }
            } catch (RuntimeException e) {
                Slog.w(TAG, "Unexpected exception", e);
            }
        } else if (aotState.getAOTState() == AlwaysOnTopState.AOT_STATE_RUNNING) {
            // Retry after a short delay, at most STATE_MSG_LOOP_COUNT_MAX times
            if (mStateLoopCount > STATE_MSG_LOOP_COUNT_MAX) {
                // Past the limit the start is dropped without notice to the caller.
                Slog.e(TAG, "loop count is max. fail start aot:" + id);
                return;
            }

            final String aotId = id;
            final Bundle aotBundle = bundle;
            final boolean aotRestart = restart;
            // The retry runs on mHandler without taking the lock and keeps the same id, bundle and
            // restart flag.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Slog.d(TAG, "Run setAlwaysOnTopLocked()");
                    setAlwaysOnTopLocked(aotId, aotBundle, aotRestart);
                }
            }, STATE_MSG_LOOP_TIME);
            mStateLoopCount++;
        } else {
            mStateLoopCount = 0;
            // An existing state that is not running is shown again, and the retry counter resets
            // for the next wait.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_ALWAYSONTOP, 0, 0, aotState));
        }
        return;
    }

    /**
     * Clears and refills both collections from the package manager, including disabled components
     * and uninstalled packages. A service is kept only if it requires the
     * "android.permission.BIND_ALWAYS_ON_TOP" permission. An entry whose AlwaysOnTopInfo cannot be
     * parsed is skipped with a warning.
     */
    void buildAlwaysOnTopListLocked(ArrayList<AlwaysOnTopInfo> list, HashMap<String, AlwaysOnTopInfo> map) {
        list.clear();
        map.clear();

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent("android.alwaysontopservice.AlwaysOnTopService"),
                        PackageManager.GET_META_DATA
                        | PackageManager.GET_DISABLED_COMPONENTS
                        | PackageManager.GET_UNINSTALLED_PACKAGES);

        Slog.d(TAG, "AlwaysOnTop Serivce size is " + services.size());

        for (int i=0; i<services.size(); i++) {
            ResolveInfo ri = services.get(i);
            ServiceInfo si = ri.serviceInfo;

            ComponentName compName = new ComponentName(si.packageName, si.name);
            if (!"android.permission.BIND_ALWAYS_ON_TOP".equals(si.permission)) {
                Slog.w(TAG, "Skipping always on top method " + compName + ": it does not require the permission " + "android.permission.BIND_ALWAYS_ON_TOP");
                continue;
            }

            if (DEBUG) Slog.d(TAG, "Checking " + compName );
            try {
                AlwaysOnTopInfo p = new AlwaysOnTopInfo(mContext, ri);
                list.add(p);
                String id = p.getId();
                // A duplicate id adds a second list item but replaces the first in the map, so
                // lookups find the later one.
                map.put(id, p);
            } catch (XmlPullParserException e) {
                Slog.w(TAG, "Unable to load AlwaysOnTop Service " + compName, e);
            } catch (IOException e) {
                Slog.w(TAG, "Unable to load AlwaysOnTop Serivce " + compName, e);
            }
        }
    }

    /**
     * During a call it shows a toast instead. Otherwise it dismisses any open menu and builds the
     * class named by mMenuClassName through its (Context, int, List, boolean) constructor, passing
     * the shared mAlwaysOnTopList itself. A reflection failure logs and returns with no menu.
     */
    void showAlwaysOnTopMenu() {
        if (DEBUG) Slog.v(TAG, "Show always on top menu");
        if (mIsCalling) {
            Toast.makeText(mContext, R.string.aot_toast_calling, Toast.LENGTH_LONG).show();
        } else {
            hideAlwaysOnTopMenuLocked();
            int mTheme = 16974301;
            Object obj = null;

            try {
                Class<?> cls = Class.forName(mMenuClassName);
                if (cls == null) {
                    Slog.e(TAG,"Class Not Found!!!");
                    return;
                }
                Constructor constructor = cls.getConstructor(new Class[] {Context.class, int.class, List.class, boolean.class});
                obj = constructor.newInstance(new Object[] {mContext, mTheme, mAlwaysOnTopList, mIsCalling});
                // The cast requires the loaded class to be an AlwaysOnTopMenu; a failed cast is
                // caught by the general handler below.
                mSwitchingDialog = (AlwaysOnTopMenu)obj;
            } catch (InvocationTargetException ex) {
                Slog.e(TAG,"Class Not Found:"+mMenuClassName+":"+ex+","+ex.getCause().getMessage());
                return;
            } catch (Exception e) {
                Slog.e(TAG,"Class Not Found:"+mMenuClassName+":"+e);
                return;
            }

            mSwitchingDialog.setWindowService(this);

            mSwitchingDialog.setCancelable(true);
            mSwitchingDialog.setOnCancelListener(
                  new DialogInterface.OnCancelListener() {
                      public void onCancel(DialogInterface dialog) {
                          hideAlwaysOnTopMenu();
                      }
            });

            WindowManager.LayoutParams lp = mSwitchingDialog.getWindow().getAttributes();
            // A full-width status bar sub-panel at the bottom of the screen; the dialog's window
            // type is set before it is shown.
            lp.type = WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL;
            lp.setTitle("AlwaysOnTopMenu");
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            mSwitchingDialog.getWindow().setAttributes(lp);
            mSwitchingDialog.setCanceledOnTouchOutside(true);
            // When the menu reports it could not show, it is torn down at once so mSwitchingDialog
            // does not point at a hidden dialog.
            if (mSwitchingDialog.showAotMenuWindow() == false) {
                hideAlwaysOnTopMenuLocked();
            }
        }
    }

    /**
     * Dismisses the menu and re-shows the entry window, both under the lock.
     */
    void hideAlwaysOnTopMenu() {
        if (DEBUG) Slog.v(TAG, "Hide always on top menu");
        synchronized (mAlwaysOnTopMap) {
            hideAlwaysOnTopMenuLocked();
            showAlwaysOnTopEntryWindow();
        }
    }

    /**
     * Can be called repeatedly; the caller holds mAlwaysOnTopMap.
     */
    void hideAlwaysOnTopMenuLocked() {
        if (DEBUG) Slog.v(TAG, "Hide always on top menu Locked");
        if (mSwitchingDialog != null) {
            mSwitchingDialog.dismiss();
            mSwitchingDialog = null;
        }
        mDialogBuilder = null;
        mAots = null;
    }

    /**
     * Each call replaces mAotEntryWindow with a new window; systemReady posts the message that
     * leads here once.
     */
    void createAlwaysOnTopEntryWindow() {
        Slog.v(TAG, "createAlwaysOnTopEntryWindow()");
        synchronized (mAlwaysOnTopMap) {
            int mTheme = 16973913;
            mAotEntryWindow = new AlwaysOnTopManagerWindow(mContext, mTheme);
            mAotEntryWindow.setWindowService(this);
            mAotEntryWindow.setCancelable(false);
            mAotEntryWindow.setCanceledOnTouchOutside(false);
            mAotEntryWindow.showAotmWindow();
        }
    }

    /**
     * Does nothing until createAlwaysOnTopEntryWindow has run.
     */
    void showAlwaysOnTopEntryWindow() {
        Slog.v(TAG, "showAlwaysOnTopEntryWindow()");
        synchronized (mAlwaysOnTopMap) {
            if (mAotEntryWindow != null) {
                mAotEntryWindow.showAotmWindow();
            }
        }
    }

    void hideAlwaysOnTopEntryWindow() {
        Slog.v(TAG, "hideAlwaysOnTopEntryWindow()");
        synchronized (mAlwaysOnTopMap) {
            if (mAotEntryWindow != null) {
                mAotEntryWindow.hideAotmWindow();
            }
        }
    }

    /**
     * Sends the event to every live state as its own message carrying type in arg1 and state in
     * arg2.
     */
    public void sendMediaStateEvent(int type, int state) {
        synchronized (mAlwaysOnTopMap) {
            if (mSystemReady == false) {
                return;
            }

            Slog.d(TAG, "sendMediaStateEvent: type=" + type + ", state=" + state);

            Iterator it = mAlwaysOnTopStateMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlwaysOnTopState> entry = (Map.Entry<String, AlwaysOnTopState>) it.next();
                AlwaysOnTopState aotState = entry.getValue();
                if (aotState != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_MEDIA_STATE_EVENT, type, state, aotState));
                }
            }
            return;
        }
    }

    /**
     * Stores the flag after the ready check; before the system is ready the call is ignored.
     */
    public void setMediaApp(boolean flag) {
        synchronized (mAlwaysOnTopMap) {
            if (mSystemReady == false) {
                return;
            }

            Slog.d(TAG, "setMediaApp:" + flag);
            mIsMediaApp = flag;
            return;
        }
    }

    /**
     * Returns false before the system is ready and throws UnsupportedOperationException after.
     */
    public boolean getMediaApp() {
        synchronized (mAlwaysOnTopMap) {
            if(mSystemReady == true) {
                if (DEBUG) Slog.e(TAG, "not support api !!! ^^ getMediaApp");
                throw new UnsupportedOperationException();
            }
            return false;
        }
    }

    /**
     * Type 0 asks the platform helper, type 1 is true when the camera value's low four bits are 1
     * or 2, and type 3 checks whether the top task's package is an exception package. Any other
     * type, 2 included, returns false. Example for type 1: a raw value of 0x12 masks to 0x02,
     * which returns true.
     */
    public boolean isMediaRunning(int type) {
        synchronized (mAlwaysOnTopMap) {
            if (mSystemReady == false) {
                return false;
            }

            int mCameraRunning;
            switch(type) {
            case 0:
                return PhoneFramework.isMediaRunningExceptAOT();

            case 1:
                mCameraRunning = PhoneFramework.isCameraRunning() & 0x0F;
                Slog.d(TAG, "isMediaRunning: mCameraRunning:" + mCameraRunning);
                if ((mCameraRunning == 0x01) || (mCameraRunning == 0x02)) {
                    return true;
                }
                return false;

            case 3:
                try {
                    ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top task is read; a SecurityException from the query returns false.
                    List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
                    if (taskInfoList != null && taskInfoList.size() > 0) {
                        if (AlwaysOnTopManager.isExceptionPackage(taskInfoList.get(0).topActivity.getPackageName())) {
                            return true;
                        }
                    }
                } catch(SecurityException e) {
                    Slog.e(TAG,"Exception:"+e);
                    return false;
                }
                return false;
            }

            Slog.w(TAG, "isMediaRunning: default:" + type);
            Slog.d(TAG, "isMediaRunning: false:");
            return false;
        }
    }

    /**
     * Masks the raw camera value to its low four bits and passes through 1 or 2, with anything
     * else giving 0. Example: 0x21 masks to 0x01 and returns 1.
     */
    public int isCameraRunning() {
        synchronized (mAlwaysOnTopMap) {
            if (mSystemReady == false) {
                return 0;
            }

            int mCameraRunning = 0;
            mCameraRunning = PhoneFramework.isCameraRunning() & 0x0F;
            if (mCameraRunning == 0x01) {
                return 1;
            } else if (mCameraRunning == 0x02) {
                return 2;
            }
            return 0;
        }
    }

    // Rear Touch
    private boolean isEnableRearTouch(Context context){
        // A missing "rear_touch" setting counts as off, as does 0; any other value counts as on.
        boolean value = false;
        try {
            int enable = Settings.System.getInt(context.getContentResolver(), "rear_touch");
            if(enable == 0){
                value = false;
            } else {
                value = true;
            }
        } catch (Settings.SettingNotFoundException snfe) {
            value = false;
        }
        return value;
    }

    /**
     * Returns the registration result; with a manager or listener missing it logs and returns
     * false without registering.
     */
    public boolean registerGyroSensorListener(){
        if((mSensorManager == null) ||
           (mSensorListener == null)){

            Slog.w(TAG, "registerGyroSensorListener fail!" +
                        mSensorManager + ", " + mSensorListener);
            return false;
        }
		
        Slog.d(TAG, "registerGyroSensorListener()");
        return mSensorManager.registerListener(mSensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                        SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * The long-press flag is cleared even when nothing was registered, so events stay ignored
     * until the flag is set again.
     */
    public void unRegisterGyroSensorListener(){
        if((mSensorManager == null) ||
           (mSensorListener == null)){
            Slog.w(TAG, "unRegisterGyroSensorListener fail!" +
                        mSensorManager + ", " + mSensorListener);
        }else{
            Slog.d(TAG, "unRegisterGyroSensorListener()");
            mSensorManager.unregisterListener(mSensorListener);
        }
        mIsLongPress = false;
    }

    /**
     * Only while this flag is true do gyroscope events build the average and toggle the status
     * bar.
     */
    public void setRearTouchLongPress(boolean flag) {
        Slog.d(TAG, "setRearTouchLongPress(): flag = " + flag + ", mIsLongPress = " + mIsLongPress);
        mIsLongPress = flag;
    }

    public boolean getRearTouchLongPress() {
        Slog.d(TAG, "getRearTouchLongPress():" + mIsLongPress);
        return mIsLongPress;
    }
    /**
     * Falls back to ROTATION_0 when the context or window manager is null.
     */
    public static int getCurrentRotation(Context context) {
        int res = Surface.ROTATION_0;

        if (context != null) {
            WindowManager window =
                (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            if (window != null) {
                Display dis = window.getDefaultDisplay();
                return dis.getRotation();
            }
        }
        return res;
    }

     /**
      * Filled by the instance initializer below, which runs before the constructor body, so both
      * maps are ready for handleMessage. They map ids to string resources for the disabled-entry
      * toast, and the single map differs in the ids it lists and in one title resource.
      */
     final HashMap<String, Integer> mMultiDockTitleMap = new HashMap<String, Integer>();
     final HashMap<String, Integer> mSingleDockTitleMap = new HashMap<String, Integer>();
    {
        mMultiDockTitleMap.put("com.almero.app.minisketch/.main.miniSketch", R.string.aot_title_sketch);
        mMultiDockTitleMap.put("com.almero.app.alwaysonMusic/.AlwaysOnTopMusic", R.string.aot_title_music);
        mMultiDockTitleMap.put("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService", R.string.aot_title_video);
        mMultiDockTitleMap.put("com.almero.app.vegacamera/.aot.AOTCameraService", R.string.aot_title_camera);
        mMultiDockTitleMap.put("com.almero.app.aotdialer/.PCUAOTDialer", R.string.aot_title_dialer);
        mMultiDockTitleMap.put("com.almero.app.aotcalculator/.AOTCalculator", R.string.aot_title_calculator);
        mMultiDockTitleMap.put("com.almero.app.aotdictionary/.AOTDictionary", R.string.aot_title_dictionary);
        mMultiDockTitleMap.put("com.almero.app.aotnotepad/.AOTSkyNotepad", R.string.aot_title_notepad);
        mMultiDockTitleMap.put("com.almero.app.tdmb/.DmbAotPlayer", R.string.aot_title_dmb);
        mMultiDockTitleMap.put("com.almero.app.aotfolder/.AOTFolder", R.string.aot_title_folder);
        mMultiDockTitleMap.put("com.almero.app.aotcalendar/.AOTCalendar", R.string.menu_title_calendar);
        mMultiDockTitleMap.put("com.android.browser/.aot.AOTBrowser", R.string.menu_title_browser);

        mSingleDockTitleMap.put("com.almero.app.alwaysonMusic/.AlwaysOnTopMusic", R.string.aot_title_music);
        mSingleDockTitleMap.put("com.almero.app.tdmb/.DmbAotPlayer", R.string.aot_title_tdmb);
        mSingleDockTitleMap.put("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService", R.string.aot_title_video);
        mSingleDockTitleMap.put("com.almero.app.aotnotepad/.AOTSkyNotepad", R.string.aot_title_notepad);
        mSingleDockTitleMap.put("com.almero.app.aotdictionary/.AOTDictionary", R.string.aot_title_dictionary);
        mSingleDockTitleMap.put("com.almero.app.minipen/.miniPen", R.string.aot_title_sketch);
    }

    /**
     * Delegates to the static AlwaysOnTopMenu.setShowOnList under the lock and returns false
     * before the system is ready.
     */
    public boolean setShowOnList(String id, boolean flag) {
        synchronized (mAlwaysOnTopMap) {
            if (DEBUG) Slog.d(TAG, "setShowOnList()");
            if (mSystemReady == false) {
                Slog.e(TAG, "service not running!!");
                return false;
            }

            return AlwaysOnTopMenu.setShowOnList(mContext, id, flag);
        }
    }
}
