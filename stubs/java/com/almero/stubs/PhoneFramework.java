package com.almero.stubs;

import android.app.StatusBarManager;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the members that the phone's own Android build added to framework classes
 * (ViewRootImpl, Configuration, Window, StatusBarManager, Camera, MediaPlayer). Each does the
 * nearest stock Android 15 thing, or keeps plain state that a run can set where only the device
 * could tell.
 */
public final class PhoneFramework {
    private PhoneFramework() {
    }

    /** Camera.isRunning: the camera a run has opened (0 none, 1 rear, 2 front); only a device can tell. */
    public static int cameraRunning;
    /** MediaPlayer.isRunningExceptAOT: whether a player outside the AOT windows plays; only a device can tell. */
    public static boolean mediaRunningExceptAOT;

    private static final Map<Window, RearCallback> sRearCallbacks = new WeakHashMap<Window, RearCallback>();

    /** Window.RearCallback: the events of the rear touch pad. */
    public interface RearCallback {
        boolean onTouchUp(MotionEvent ev);
        boolean onTouchDown(MotionEvent ev);
        boolean onScratchEvent(MotionEvent e1, MotionEvent e2);
        boolean onRearTouchEvent(MotionEvent event);
        void onLongPressWithGyroscope(MotionEvent e);
        void onLongPress(MotionEvent e);
        boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityX);
        boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX);
        boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX);
        boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityX);
        boolean onDoubleTap(MotionEvent e);
    }

    /** Window.setRearCallback: kept for the window, where the rear pad's events go. */
    public static void setRearCallback(Window window, RearCallback callback) {
        sRearCallbacks.put(window, callback);
    }

    /** The rear callback set on a window, to which a run delivers rear pad events. */
    public static RearCallback getRearCallback(Window window) {
        return sRearCallbacks.get(window);
    }

    /** ViewRootImpl.setSkipWindow: a skipped window gives up focus (FLAG_NOT_FOCUSABLE). */
    public static boolean setSkipWindow(ViewRootImpl root, boolean skip) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getView().getLayoutParams();
        lp.flags = skip ? lp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                : lp.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        root.setLayoutParams(lp, false);
        return true;
    }

    /**
     * ViewRootImpl.moveAOTWindow: moves the window by (x, y) during a drag (isMove), else puts it
     * at the offset (x, y) from its centred place. Keeping it on screen or above the IME is the
     * device's.
     */
    public static void moveAOTWindow(ViewRootImpl root, int x, int y, boolean visibleWindow, boolean useIME,
            boolean isMove) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getView().getLayoutParams();
        lp.x = isMove ? lp.x + x : x;
        lp.y = isMove ? lp.y + y : y;
        root.setLayoutParams(lp, false);
    }

    /** ViewRootImpl.setPositionFixing: stock Android keeps LayoutParams x/y as they are, which is what this held. */
    public static void setPositionFixing(ViewRootImpl root, boolean flag) {
    }

    /** ViewRootImpl.setFrameMoveAniDisable: PRIVATE_FLAG_NO_MOVE_ANIMATION. */
    public static void setFrameMoveAniDisable(ViewRootImpl root, boolean flag) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getView().getLayoutParams();
        lp.privateFlags = flag ? lp.privateFlags | WindowManager.LayoutParams.PRIVATE_FLAG_NO_MOVE_ANIMATION
                : lp.privateFlags & ~WindowManager.LayoutParams.PRIVATE_FLAG_NO_MOVE_ANIMATION;
        root.setLayoutParams(lp, false);
    }

    /** Configuration.typeface: the system font setting; stock Android's nearest is the font weight adjustment. */
    public static int typeface(Configuration config) {
        return config.fontWeightAdjustment;
    }

    /** StatusBarManager.toggleStatusBarExpand. */
    public static void toggleStatusBarExpand(StatusBarManager statusBarManager) {
        statusBarManager.togglePanel();
    }

    /** Camera.isRunning. */
    public static int isCameraRunning() {
        return cameraRunning;
    }

    /** MediaPlayer.isRunningExceptAOT. */
    public static boolean isMediaRunningExceptAOT() {
        return mediaRunningExceptAOT;
    }
}
