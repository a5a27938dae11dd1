/*
 * Receives always-on-top commands over binder and replays them through a HandlerCaller onto an
 * AlwaysOnTopInterface. Each public method packs a command code, plus a token or two ints where
 * needed, into a Message and hands it to executeOrSendMessage. executeMessage later unpacks the
 * message and calls the matching interface method. The service and the interface are both held
 * weakly, so a command that arrives after the interface has been collected is logged and dropped.
 */
package android.alwaysontopservice;

import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.alwaysontop.AlwaysOnTopInterface;

import com.android.internal.os.HandlerCaller;

import java.lang.ref.WeakReference;

class IAlwaysOnTopInterfaceWrapper extends IAlwaysOnTopInterface.Stub implements HandlerCaller.Callback {
    private static final String TAG = "IAlwaysOnTopInterfaceWrapper";
    private static final boolean DEBUG = false;

    /**
     * Each code must be distinct and have a case in executeMessage, because an unmatched code is
     * only logged.
     */
    private static final int DO_ATTACH_TOKEN = 10;
    private static final int DO_SHOW_ALWAYSONTOP = 60;
    private static final int DO_HIDE_ALWAYSONTOP = 70;
    private static final int DO_MEDIA_STATE = 100;
    private static final int DO_SAVE_STATE = 1000;
    private static final int DO_RESTORE_STATE = 1010;
    private static final int DO_SKIP_WINDOW = 1020;


    final WeakReference<AlwaysOnTopService> mTarget;
    final HandlerCaller mCaller;
    final WeakReference<AlwaysOnTopInterface> mAlwaysOntop;

    static class Notifier {
        boolean notified;
    }

    public IAlwaysOnTopInterfaceWrapper(AlwaysOnTopService context, AlwaysOnTopInterface alwaysontop) {
        mTarget = new WeakReference<AlwaysOnTopService>(context);
        // The caller is created with the application context, no explicit looper, this object as
        // its callback and true as the last argument, and it delivers its messages to
        // executeMessage.
        mCaller = new HandlerCaller(context.getApplicationContext(), null, this, true);
        mAlwaysOntop = new WeakReference<AlwaysOnTopInterface>(alwaysontop);
    }

    public void showAlwaysOnTop() {
        // Only the code is read for this command, so the extra arguments carry nothing.
        mCaller.executeOrSendMessage(mCaller.obtainMessageIO(DO_SHOW_ALWAYSONTOP, 0, 0));
    }

    public void hideAlwaysOnTop() {
        mCaller.executeOrSendMessage(mCaller.obtainMessageIO(DO_HIDE_ALWAYSONTOP, 0, 0));
    }

    public void attachToken(IBinder token) {
        mCaller.executeOrSendMessage(mCaller.obtainMessageO(DO_ATTACH_TOKEN, token));
    }

    public void sendMediaStateEvent(int type, int state) {
        Log.d(TAG, "sendMediaStateEvent!!!");
        // type travels in arg1 and state in arg2, the order in which executeMessage reads them
        // back.
        mCaller.executeOrSendMessage(mCaller.obtainMessageII(DO_MEDIA_STATE, type, state));
    }

    public void saveState() {
        Log.d(TAG, "saveState");
        mCaller.executeOrSendMessage(mCaller.obtainMessageIO(DO_SAVE_STATE, 0, 0));
    }

    public void restoreState() {
        Log.d(TAG, "restoreState");
        mCaller.executeOrSendMessage(mCaller.obtainMessageIO(DO_RESTORE_STATE, 0, 0));
    }

    public void skipAOTWindow() {
        Log.d(TAG, "restoreState");
        mCaller.executeOrSendMessage(mCaller.obtainMessageIO(DO_SKIP_WINDOW, 0, 0));
    }

    public void executeMessage(Message msg) {
        // This check runs for each message because the weak reference may be cleared between
        // sending and handling.
        AlwaysOnTopInterface alwaysOnTop = mAlwaysOntop.get();
        if (alwaysOnTop == null) {
            Log.w(TAG, "always on top reference was null, ignoring message: " + msg.what);
            return;
        }
        switch (msg.what) {
            case DO_ATTACH_TOKEN: {
                Log.d(TAG, "attachToken");
                // attachToken placed the token in obj, so the cast holds for this code.
                alwaysOnTop.attachToken((IBinder) msg.obj);
                return;
            }
            case DO_SHOW_ALWAYSONTOP: {
                Log.d(TAG, "showAlwaysOnTop");
                alwaysOnTop.showAlwaysOnTop();
                return;
            }
            case DO_HIDE_ALWAYSONTOP: {
                Log.d(TAG, "hideAlwaysOnTop");
                alwaysOnTop.hideAlwaysOnTop();
                return;
            }
            case DO_MEDIA_STATE: {
                Log.d(TAG, "sendMediaStateEvent");
                alwaysOnTop.sendMediaStateEvent(msg.arg1,msg.arg2);
                return;
            }
            case DO_SAVE_STATE: {
                Log.d(TAG, "saveState");
                alwaysOnTop.saveState();
                return;
            }
            case DO_RESTORE_STATE: {
                Log.d(TAG, "restoreState");
                alwaysOnTop.restoreState();
                return;
            }
            case DO_SKIP_WINDOW: {
                Log.d(TAG, "skipAOTWindow");
                alwaysOnTop.skipAOTWindow();
                return;
            }
            default:
                Log.w(TAG, "Unhandled message code: " + msg.what);
        }
    }
}
