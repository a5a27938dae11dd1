/*
 * Tests an installed AOT app's window: dragging by the title, gravity, mini and full layouts,
 * rotation, the action, close and back buttons, and hiding itself. setUp installs App, starts it
 * through the service by its short component id and idles the main looper. Every test therefore
 * begins with the window shown and the app running. The helpers build touch and back-key events
 * and read the window's current layout attributes.
 */
package android.alwaysontopservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.alwaysontop.IAlwaysOnTop;
import android.widget.TextView;

import com.almero.framework.R;
import com.almero.host.AotHost;
import com.almero.host.HostRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class AlwaysOnTopServiceTest {
    public static class App extends AlwaysOnTopService {
        /**
         * Counts clicks of the action button, through the listener that a test sets.
         */
        int actions;

        @Override
        public View onCreateAlwaysOnView() {
            TextView text = new TextView(this);
            text.setText("content");
            return text;
        }
    }

    Application context;
    IAlwaysOnTop service;
    App app;
    String id;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        service = AotHost.service();
        app = AotHost.installApp(context, App.class, 0);
        // The same short component form that AlwaysOnTopInfo.getId gives, so the service finds the
        // app by it.
        id = new ComponentName(context, App.class).flattenToShortString();
        service.startAlwaysOnTop(id);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WindowManager.LayoutParams attrs() {
        // Read fresh on each call, so values taken before a move can be compared with the changed
        // ones.
        return app.getWindow().getWindow().getAttributes();
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now; x and y also serve as the raw point, since no
        // offset is set.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    void key(int action) {
        app.getWindow().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void draggingTheTitleMovesTheWindowStepByStep() {
        View title = app.getTitleView();
        int x = attrs().x;
        int y = attrs().y;
        // The window follows each move: after (130,150) it is 30 right and 50 down of where it
        // started, and after (140,150) it is 40 right. The up leaves it there.
        title.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        title.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        assertEquals(x + 30, attrs().x);
        assertEquals(y + 50, attrs().y);
        title.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 150));
        title.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 150));
        assertEquals(x + 40, attrs().x);
        assertEquals(y + 50, attrs().y);
    }

    @Test
    public void aGravityOnTheSameAxisReachesTheShownWindow() {
        AlwaysOnTopWindow window = (AlwaysOnTopWindow) app.getWindow();
        // BOTTOM then TOP, both vertical, must leave TOP in the attributes of the view root that
        // shows the window.
        window.setGravity(Gravity.BOTTOM);
        window.setGravity(Gravity.TOP);
        assertEquals(Gravity.TOP, window.getWindow().getDecorView().getViewRootImpl().mWindowAttributes.gravity);
    }

    @Test
    public void minimizeAndMaximizeSwitchTheWindowsLayout() {
        app.getWindow().findViewById(R.id.atm_minimize).performClick();
        // idleFor also runs tasks posted with delays of up to one second, not only ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.isMiniMode());
        // In mini mode the maximize button exists and the frame is gone, so the layout is replaced
        // rather than hidden.
        assertNotNull(app.getWindow().findViewById(R.id.atm_maximize));
        assertNull(app.getWindow().findViewById(R.id.atm_frame));

        app.getWindow().findViewById(R.id.atm_maximize).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(app.isMiniMode());
        assertEquals(View.VISIBLE, app.getWindow().findViewById(R.id.atm_frame).getVisibility());
        assertTrue(app.getWindow().isShowing());
    }

    @Test
    public void rotationKeepsTheWindowsOffsetFromTheNewCentre() {
        int[] save = AlwaysOnTopService.mSavePosition;
        int[] raw = AlwaysOnTopService.mRawPosition;
        // Puts the saved position 20 right and 30 below the centred raw position before rotating.
        save[0] = raw[0] + 20;
        save[1] = raw[1] + 30;
        RuntimeEnvironment.setQualifiers("+land");
        app.onConfigurationChanged(context.getResources().getConfiguration());
        idle();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The raw x is recomputed to centre the frame across the new width. The saved x keeps its
        // offset of 20, and the window's x and y equal the offsets 20 and 30.
        assertEquals((width - AlwaysOnTopService.mFrameWidth) / 2, raw[0]);
        assertEquals(raw[0] + 20, save[0]);
        assertEquals(20, attrs().x);
        assertEquals(30, attrs().y);
    }

    @Test
    public void actionAndCloseButtonsCloseTheWindow() throws Exception {
        // The custom listener runs once, and the click still stops the app and hides the window.
        app.setActionBtnOnClickListener(v -> app.actions++);
        app.getActionBtn().performClick();
        idle();
        assertEquals(1, app.actions);
        assertFalse(service.isAlwaysOnTopRunningID(id));
        assertFalse(app.getWindow().isShowing());

        // Started again so the close button is checked on a running app.
        service.startAlwaysOnTop(id);
        idle();
        app.getCloseBtn().performClick();
        idle();
        assertFalse(service.isAlwaysOnTopRunningID(id));
    }

    @Test
    public void backSkipsTheWindowUntilSkipBackIsOffThenCloses() throws Exception {
        // The first back press, down then up, leaves the app running and makes the window not
        // focusable; with skip-back off, the next press stops it.
        key(KeyEvent.ACTION_DOWN);
        key(KeyEvent.ACTION_UP);
        idle();
        assertTrue(service.isAlwaysOnTopRunningID(id));
        assertTrue((attrs().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        app.setSkipBackKeyEvent(false);
        key(KeyEvent.ACTION_DOWN);
        key(KeyEvent.ACTION_UP);
        idle();
        assertFalse(service.isAlwaysOnTopRunningID(id));
        assertFalse(app.getWindow().isShowing());
    }

    @Test
    public void requestHideSelfStopsTheApp() throws Exception {
        app.requestHideSelf();
        idle();
        assertFalse(service.isAlwaysOnTopRunningID(id));
        assertFalse(app.getWindow().isShowing());
    }
}
