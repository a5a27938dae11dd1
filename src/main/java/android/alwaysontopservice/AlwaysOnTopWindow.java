/*
 * Builds a dialog window that stays on top and lets an outside Window.Callback handle its events
 * first. The constructor sets the window type, title, full width and touch flags, then clears the
 * skip mark through PhoneFramework. show, hide and touches set or clear that mark again. getSize,
 * setSize and setGravity treat the window as a bar: with TOP or BOTTOM gravity its size is the
 * height, otherwise the width. Event and panel methods ask mWindowCallback first and fall back to
 * Dialog only when it returns false, while lifecycle notices reach Dialog first.
 */
package android.alwaysontopservice;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.almero.stubs.PhoneFramework;

public class AlwaysOnTopWindow extends Dialog {
    static final String TAG = "AlwaysOnTopService";
    static final boolean DEBUG = false;
    /**
     * Key tracking state supplied by the creator and reset on every focus change, so it must not
     * be null or onWindowFocusChanged throws.
     */
    final KeyEvent.DispatcherState mDispatcherState;
    /**
     * Optional and settable at any time; while it is null every event goes straight to Dialog's
     * own handling.
     */
    Window.Callback mWindowCallback;

    /**
     * Stores the binder token in the window's layout params and reapplies them through
     * setAttributes.
     */
    public void setToken(IBinder token) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.token = token;
        getWindow().setAttributes(lp);
    }

    public AlwaysOnTopWindow(Context context, int theme, KeyEvent.DispatcherState dispatcherState) {
        super(context, theme);
        mDispatcherState = dispatcherState;
        // If the decor view has no ViewRootImpl parent yet, this setSkipWindow call only logs an
        // error and returns false.
        initDockWindow();
        setSkipWindow(false);
    }

    public int getSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Only an exact TOP or BOTTOM counts as a horizontal bar, so combined values such as TOP
        // with CENTER_HORIZONTAL fall through to width. Example: gravity TOP with height 200
        // returns 200, and gravity LEFT with width 120 returns 120.
        if (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM) {
            return lp.height;
        }
        return lp.width;
    }

    public void setSize(int size) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The long side fills the parent and size sets the short side: setSize(80) at BOTTOM gives
        // width FILL_PARENT and height 80.
        if (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM) {
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = size;
        } else {
            lp.width = size;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
        }
        getWindow().setAttributes(lp);
    }

    public void setGravity(int gravity) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        boolean oldIsVertical =
            (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM);
        lp.gravity = gravity;
        boolean newIsVertical =
            (lp.gravity == Gravity.TOP || lp.gravity == Gravity.BOTTOM);

        // Swapping keeps the bar's thickness when it turns: TOP with width FILL_PARENT and height
        // 200, moved to LEFT, becomes width 200 and height FILL_PARENT. A move between TOP and
        // BOTTOM, or between two other gravities, leaves the sizes unchanged.
        if (oldIsVertical != newIsVertical) {
            int tmp = lp.width;
            lp.width = lp.height;
            lp.height = tmp;
        }
        getWindow().setAttributes(lp);
    }
    private void initDockWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Type, title, gravity and width go out in one attribute update; height is not set here.
        lp.type = 2015;
        lp.setTitle("AlwaysOnTop");
        lp.gravity = Gravity.NO_GRAVITY;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        // The second argument is the mask, so the three listed flags are set and FLAG_DIM_BEHIND,
        // which is in the mask but not in the value, is cleared. FLAG_WATCH_OUTSIDE_TOUCH is what
        // lets dispatchTouchEvent receive ACTION_OUTSIDE.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    public void setWindowCallback(Window.Callback callback) {
        mWindowCallback = callback;
    }

    /**
     * Passes the window's ViewRootImpl and the flag to PhoneFramework and returns its result. It
     * returns false after logging when the decor view has no view root.
     */
    private boolean setSkipWindow(boolean fSkip) {
        ViewRootImpl root =  (ViewRootImpl) getWindow().getDecorView().getParent();
        if (root != null) {
            return PhoneFramework.setSkipWindow(root, fSkip);
        } else {
            Log.e(TAG, "setSkipWindow() error root view");
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // The mark is cleared after super.show(), which is when the view root can exist.
        setSkipWindow(false);
    }

    @Override
    public void hide() {
        super.hide();
        // The window stays marked as skipped until show or a touch that is not outside clears the
        // mark.
        setSkipWindow(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dialog's handling runs only when there is no callback or the callback returns false. The
        // returned value is the last answer obtained, and the later handlers below follow this
        // same order.
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.dispatchKeyEvent(event);
        }
        if (result == false) {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        //if touch outside, mark the window as skipped
        if (action == MotionEvent.ACTION_OUTSIDE) {
            setSkipWindow(true);
        } else {
            // Any other touch action clears the mark before the event is delivered.
            setSkipWindow(false);
        }

        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.dispatchTouchEvent(ev);
        }
        if (result == false) {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.dispatchTrackballEvent(ev);
        }
        if (result == false) {
            result = super.dispatchTrackballEvent(ev);
        }
        return result;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.dispatchPopulateAccessibilityEvent(event);
        }
        if (result == false) {
            result = super.dispatchPopulateAccessibilityEvent(event);
        }
        return result;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // Unlike the other hooks, this one has no fallback: a null view from the callback is
        // returned as is and Dialog is not asked.
        if (mWindowCallback != null) {
            return mWindowCallback.onCreatePanelView(featureId);
        }
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.onCreatePanelMenu(featureId, menu);
        }
        if (result == false) {
            result = super.onCreatePanelMenu(featureId, menu);
        }
        return result;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.onPreparePanel(featureId, view, menu);
        }
        if (result == false) {
            result = super.onPreparePanel(featureId, view, menu);
        }
        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.onMenuOpened(featureId, menu);
        }
        if (result == false) {
            result = super.onMenuOpened(featureId, menu);
        }
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.onMenuItemSelected(featureId, item);
        }
        if (result == false) {
            result = super.onMenuItemSelected(featureId, item);
        }
        return result;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Dialog sees the change before the callback, which is the reverse of the order the event
        // methods use.
        super.onWindowAttributesChanged(attrs);
        if (mWindowCallback != null) {
            mWindowCallback.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (mWindowCallback != null) {
            mWindowCallback.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A focused window is fully opaque and an unfocused one is half transparent; each change
        // rewrites the attributes.
        if (hasFocus) {
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        } else {
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }
        if (mWindowCallback != null) {
            mWindowCallback.onWindowFocusChanged(hasFocus);
        }
        // Runs after the callback on every gain or loss of focus, so key tracking never carries
        // across a focus change.
        mDispatcherState.reset();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWindowCallback != null) {
            mWindowCallback.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindowCallback != null) {
            mWindowCallback.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        if (mWindowCallback != null) {
            mWindowCallback.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        boolean result = false;
        if (mWindowCallback != null) {
            result = mWindowCallback.onSearchRequested();
        }
        if (result == false) {
            result = super.onSearchRequested();
        }
        return result;
    }

}
