/*
 * Drives the always-on-top manager service and its pickers under Robolectric, checking what each
 * picker shows, what a click starts, when a toast replaces an action, and how drags and rear
 * touches move or reorder items. setUp takes the hosted service, puts the screen in touch mode and
 * deletes the saved order file. Most tests then install AOT apps with install, open the picker
 * through showPicker, and drain the main looper with idle after every step that posts work.
 * Multi-menu tests first call startMultiDevice, which starts the service again under another
 * device name and replaces the service field. Small helpers read back backgrounds, icons, child
 * tags and the saved order, so assertions compare resource ids and id strings.
 */
package com.almero.server.aot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alwaysontopservice.AlwaysOnTopService;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.framework.R;
import com.almero.host.AotHost;
import com.almero.host.HostRunner;
import com.almero.server.aot.menu.AotContainer;
import com.almero.server.aot.menu.AotListFile;
import com.almero.server.aot.menu.AotPreference;
import com.almero.stubs.PhoneFramework;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(HostRunner.class)
public class AlwaysOnTopMenuTest {
    /**
     * Ids in package/class form; tests pass them to install and startAlwaysOnTop, and the multi
     * picker's items carry them as tags, which findViewWithTag and tags rely on.
     */
    static final String MUSIC = "com.almero.app.alwaysonMusic/.AlwaysOnTopMusic";
    static final String TDMB = "com.almero.app.tdmb/.DmbAotPlayer";
    static final String MOVIE = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";

    /**
     * install passes this empty service class to AotHost.installPackage for every id, so each
     * installed AOT app is backed by the same class.
     */
    public static class App extends AlwaysOnTopService {
    }

    Application context;
    /**
     * startMultiDevice replaces this field, so tests must read it after that call rather than keep
     * an earlier reference.
     */
    AlwaysOnTopManagerService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The concrete class is needed because tests read package-level fields such as
        // mSwitchingDialog and mAotEntryWindow.
        service = (AlwaysOnTopManagerService) AotHost.service();
        // the picker opens from a tap, so the screen is in touch mode
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        // the saved menu order is a file: each test starts without one
        new File(Environment.getDataDirectory(), "system/shared_prefs/AotMenu.xml").delete();
        // Runs whatever the service posted to the main looper before any test step, such as
        // showing the entry window that theEntryWindowShowsAndItsTapOpensThePicker expects.
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by one second and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An AOT app of another package, known to the package manager, bound to a new App. */
    void install(String aotId, boolean enabled) {
        AotHost.installPackage(context, App.class, aotId, enabled);
    }

    /**
     * Returns null when the service declines to show a picker, as during a call or when the multi
     * menu has no items.
     */
    AlwaysOnTopMenu showPicker() {
        service.showAlwaysOnTopPicker();
        idle();
        return service.mSwitchingDialog;
    }

    /** The service as the system server starts it on a device that has the multi menu. */
    void startMultiDevice() {
        // The device name is what makes the service build the multi menu instead of the single
        // one.
        ShadowBuild.setDevice("EF56S");
        // Installing starts a new service instance, so the field is read again; the instance from
        // setUp is not the one these tests drive.
        AotHost.install(context);
        service = (AlwaysOnTopManagerService) AotHost.service();
        idle();
    }

    static int drawableOf(View view) {
        // getCreatedFromResId gives the resource id the drawable came from, so assertions compare
        // R.drawable ids rather than pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static int iconOf(TextView item) {
        // Compound drawables are ordered left, top, right, bottom, so index 1 is the icon drawn
        // above the item's text.
        return shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch, so
        // callers must not keep it.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    static int[] centre(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Integer halves of the size added to the on-screen corner: a view at (40, 100) sized 80
        // by 60 gives (80, 130).
        return new int[] {loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    /**
     * Reads indices 0 up to size minus one, so the list matches the saved order only when indices
     * run from zero without gaps.
     */
    static List<String> order() {
        HashMap<Integer, String> saved = new HashMap<Integer, String>();
        new AotListFile(RuntimeEnvironment.getApplication(), "AotMenu").loadListIndex(saved);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < saved.size(); i++) {
            ids.add(saved.get(i));
        }
        return ids;
    }

    /**
     * Child tags in layout order, which for a multi page are the AOT ids of its items.
     */
    static List<String> tags(ViewGroup page) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < page.getChildCount(); i++) {
            ids.add((String) page.getChildAt(i).getTag());
        }
        return ids;
    }

    @Test
    public void singlePickerShowsRunningAndIdleItemsAndAClickStartsTheAppAndHidesTheMenu() throws Exception {
        install(MUSIC, true);
        install(TDMB, true);
        // Started before the picker opens, so the music item shows the running background while
        // the TV item shows the idle one.
        service.startAlwaysOnTop(MUSIC);
        idle();
        AlwaysOnTopMenu menu = showPicker();
        assertTrue(menu instanceof AlwaysOnTopMenuSingle && menu.isShowing());
        // Ids 2 and 3 are the app items; ids 0 and 1 are the text action and voice items used in
        // the next test.
        TextView music = menu.findViewById(2);
        TextView tdmb = menu.findViewById(3);
        assertEquals("Music", music.getText().toString());
        assertEquals(R.drawable.menu_single_music_running, drawableOf(music));
        assertEquals("Mobile TV", tdmb.getText().toString());
        assertEquals(R.drawable.menu_single_tdmb, drawableOf(tdmb));

        // The click must start the app, dismiss the menu and clear mSwitchingDialog, all checked
        // after idle.
        tdmb.performClick();
        idle();
        assertTrue(service.isAlwaysOnTopRunningID(TDMB));
        assertFalse(menu.isShowing());
        assertNull(service.mSwitchingDialog);
    }

    @Test
    public void singlePickerTextActionAndSmartVoiceStartTheirActivities() {
        AlwaysOnTopMenu menu = showPicker();
        menu.findViewById(0).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each call sees
        // a different one.
        assertEquals("com.almero.action.TEXT_ACTION", shadowOf(context).getNextStartedActivity().getAction());
        assertNull(service.mSwitchingDialog);

        // Opened again because the previous click dismissed the menu and cleared the field.
        menu = showPicker();
        menu.findViewById(1).performClick();
        Intent voice = shadowOf(context).getNextStartedActivity();
        assertEquals("com.vlingo.odyssey", voice.getPackage());
        assertEquals(Intent.ACTION_MAIN, voice.getAction());
        assertFalse(menu.isShowing());
    }

    @Test
    public void singlePickerToastsForADisabledAppAndDuringACall() throws Exception {
        // Installed disabled, so a click only toasts the app's title and closes the menu without
        // starting anything.
        install(MUSIC, false);
        AlwaysOnTopMenu menu = showPicker();
        menu.findViewById(2).performClick();
        idle();
        assertEquals("Music is disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isAlwaysOnTopRunningID(MUSIC));
        assertFalse(menu.isShowing());

        // With the phone off hook the picker is not shown and a calling toast appears instead.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(showPicker());
        assertEquals(context.getString(R.string.aot_toast_calling), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singlePickerIsRebuiltAfterRotation() throws Exception {
        install(MUSIC, true);
        install(TDMB, true);
        AlwaysOnTopMenu menu = showPicker();
        // Switches the current configuration to landscape; the broadcast is what the menu reacts
        // to here, and the same menu object must stay showing.
        RuntimeEnvironment.setQualifiers("+land");
        context.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        ViewGroup bar = menu.findViewById(R.id.alwaysontopmenu_layout);
        assertEquals(LinearLayout.class, bar.getClass());
        // After the rebuild the bar is a plain LinearLayout with two children, the TV item second.
        assertEquals(2, bar.getChildCount());
        assertEquals("Mobile TV", ((TextView) bar.getChildAt(1)).getText().toString());
        assertTrue(menu.isShowing());
    }

    @Test
    public void multiPickerPagesFiveItemsLeavesSecretAppsOutAndAClickStartsTheApp() throws Exception {
        startMultiDevice();
        for (String id : AlwaysOnTopMenu.AlwaysOnTopIdList_EF56) {
            install(id, true);
        }
        // A row with this package name in the secret provider keeps the movie app off the multi
        // menu.
        ContentValues secret = new ContentValues();
        secret.put("package_name", "com.almero.app.movie");
        context.getContentResolver().insert(AlwaysOnTopMenuMulti.SECRET_CONTENT_URI, secret);
        service.startAlwaysOnTop(MUSIC);
        idle();

        AlwaysOnTopMenu menu = showPicker();
        assertTrue(menu instanceof AlwaysOnTopMenuMulti && menu.isShowing());
        // 12 listed apps less the folder (off unless enabled) and the secret movie app
        assertEquals(List.of(MUSIC, TDMB, "com.android.browser/.aot.AOTBrowser",
                "com.almero.app.vegacamera/.aot.AOTCameraService", "com.almero.app.aotcalculator/.AOTCalculator"),
                tags(menu.findViewById(R.id.aotLayout1Multi)));
        // Ten shown items split five to a page give exactly two pages, so no third page layout
        // exists.
        assertEquals(5, ((ViewGroup) menu.findViewById(R.id.aotLayout2Multi)).getChildCount());
        assertNull(menu.findViewById(R.id.aotLayout3Multi));
        // On the first page the left arrow is gone and the right one visible, since a later page
        // follows.
        assertEquals(View.GONE, menu.findViewById(R.id.arrowLeftImageMulti).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.arrowRightImageMulti).getVisibility());

        // Searching from the decor view finds items on any page, not only the one in view.
        TextView music = menu.getWindow().getDecorView().findViewWithTag(MUSIC);
        TextView browser = menu.getWindow().getDecorView().findViewWithTag("com.android.browser/.aot.AOTBrowser");
        assertEquals("Music", music.getText().toString());
        // The running icon because MUSIC was started before the picker opened.
        assertEquals(R.drawable.menu_multi_music_running, iconOf(music));
        assertEquals("Browser", browser.getText().toString());
        assertEquals(R.drawable.menu_multi_browser, iconOf(browser));

        browser.performClick();
        idle();
        assertTrue(service.isAlwaysOnTopRunningID("com.android.browser/.aot.AOTBrowser"));
        assertFalse(menu.isShowing());
    }

    @Test
    public void theLowerCaseEf51lHasTheMultiMenu() {
        // A lower-case device name; after install SINGLE_AOT must read false, the multi setting.
        ShadowBuild.setDevice("ef51l");
        AotHost.install(context);
        assertFalse(AlwaysOnTopManagerService.SINGLE_AOT);
    }

    @Test
    public void multiPickerWithoutItemsToastsAndDoesNotShow() {
        startMultiDevice();
        // No apps are installed, so the multi menu has no items and shows a toast in place of a
        // picker.
        assertNull(showPicker());
        assertEquals(context.getString(R.string.menu_no_items), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiDisabledAppToastsItsTitleFromThePickerAndFromAStart() throws Exception {
        String calendar = "com.almero.app.aotcalendar/.AOTCalendar";
        startMultiDevice();
        install(calendar, false);
        AlwaysOnTopMenu menu = showPicker();
        ((View) menu.getWindow().getDecorView().findViewWithTag(calendar)).performClick();
        assertEquals("Calendar is disabled", ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts so the next assertion sees only the one raised by
        // startAlwaysOnTop.
        ShadowToast.reset();
        // The start reports true even though the app is disabled, and only the toast follows.
        assertTrue(service.startAlwaysOnTop(calendar));
        idle();
        assertEquals("Calendar is disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingAnItemReordersTheMenuAndTheOrderIsShownNextTime() throws Exception {
        startMultiDevice();
        install(MUSIC, true);
        install(MOVIE, true);
        install(TDMB, true);
        AlwaysOnTopMenu menu = showPicker();
        ViewGroup page = menu.findViewById(R.id.aotLayout1Multi);
        assertEquals(List.of(MUSIC, MOVIE, TDMB), tags(page));
        View root = menu.getWindow().getDecorView();
        View music = page.getChildAt(0);
        int[] from = centre(music);
        int[] to = centre(page.getChildAt(2));

        // The down comes first so the long click has a touch in progress to carry into the drag.
        touch(root, MotionEvent.ACTION_DOWN, from[0], from[1]);
        assertTrue(music.performLongClick());
        // The dragged item keeps its slot but is invisible until the drop.
        assertEquals(View.INVISIBLE, music.getVisibility());
        // the first move hands the touch over to the drag layer, the next moves drag
        touch(root, MotionEvent.ACTION_MOVE, to[0] - 10, to[1]);
        touch(root, MotionEvent.ACTION_MOVE, to[0], to[1]);
        // Dropping on the third item's centre moves music to the end and shifts the other two
        // left, both on screen and in the saved order.
        touch(root, MotionEvent.ACTION_UP, to[0], to[1]);
        idle();
        assertEquals(View.VISIBLE, music.getVisibility());
        assertEquals(List.of(MOVIE, TDMB, MUSIC), tags(page));
        // The saved order holds every listed id, so only its first three entries are compared.
        assertEquals(List.of(MOVIE, TDMB, MUSIC), order().subList(0, 3));

        // The picker is requested twice; the menu left by the second request must list page one in
        // the dragged order, read from the saved file.
        service.showAlwaysOnTopPicker();
        idle();
        menu = showPicker();
        assertEquals(List.of(MOVIE, TDMB, MUSIC), tags(menu.findViewById(R.id.aotLayout1Multi)));
    }

    @Test
    public void setShowOnListRemovesAndAppendsAnIdInTheSavedOrder() throws Exception {
        String folder = "com.almero.app.aotfolder/.AOTFolder";
        // With no saved file, hiding the folder leaves the full AlwaysOnTopIdList order minus that
        // id.
        assertTrue(service.setShowOnList(folder, false));
        List<String> shown = new ArrayList<String>(List.of(AlwaysOnTopMenu.AlwaysOnTopIdList));
        shown.remove(folder);
        assertEquals(shown, order());

        assertTrue(service.setShowOnList(MUSIC, false));
        shown.remove(MUSIC);
        assertEquals(shown, order());
        // Showing an id again appends it at the end instead of restoring its old place.
        assertTrue(service.setShowOnList(MUSIC, true));
        shown.add(MUSIC);
        assertEquals(shown, order());
    }

    @Test
    public void setShowOnListKeepsTheSavedOrderWithoutGaps() throws Exception {
        // Maps each id to its index; saveListIndex writes it as the starting order.
        HashMap<String, Integer> saved = new HashMap<String, Integer>();
        saved.put(TDMB, 0);
        saved.put(MUSIC, 1);
        saved.put(MOVIE, 2);
        new AotListFile(context, "AotMenu").saveListIndex(saved);
        // Removing MUSIC at index 1 moves MOVIE from 2 to 1, so order, which stops at the first
        // missing index, reads TDMB then MOVIE.
        assertTrue(service.setShowOnList(MUSIC, false));
        assertEquals(List.of(TDMB, MOVIE), order());
        assertTrue(service.setShowOnList(MUSIC, true));
        assertEquals(List.of(TDMB, MOVIE, MUSIC), order());
    }

    @Test
    public void aStoredIndexOutOfRangeIsRefused() {
        HashMap<String, Integer> keys = new HashMap<String, Integer>();
        keys.put(MUSIC, 0);
        // With a slot array and count of 3, index 3 is one past the last slot and -1 is below the
        // first; both must make getPreference return false.
        for (int index : new int[] {3, -1}) {
            context.getSharedPreferences("AotMenu", 0).edit().putInt(MUSIC, index).commit();
            // getPreference is reached through ReflectionHelpers, with MUSIC as the only key to
            // look up.
            assertEquals(false, ReflectionHelpers.callInstanceMethod(new AotPreference(context), "getPreference",
                    ClassParameter.from(String[].class, new String[3]), ClassParameter.from(int.class, 3),
                    ClassParameter.from(HashMap.class, keys)));
        }
    }

    @Test
    public void theEntryWindowShowsAndItsTapOpensThePicker() {
        // The service shows this window on its own once started.
        AlwaysOnTopManagerWindow entry = service.mAotEntryWindow;
        assertTrue(entry.isShowing());
        // A down and an up at the same point on the decor view act as a tap, which opens the
        // picker.
        touch(entry.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(entry.getWindow().getDecorView(), MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertTrue(service.mSwitchingDialog.isShowing());

        // a corner of the same group moves the shown window
        entry.setGravity(Gravity.TOP | Gravity.RIGHT);
        // Read from the view root's window attributes, so the gravity is the one the shown window
        // actually uses.
        assertEquals(Gravity.TOP | Gravity.RIGHT,
                entry.getWindow().getDecorView().getViewRootImpl().mWindowAttributes.gravity);
    }

    @Test
    public void theMenuHidesOnCloseSystemDialogsAndOnARingingCall() {
        AlwaysOnTopMenu menu = showPicker();
        // A close request with reason aotmenu must leave the menu showing, while reason homekey
        // must hide it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "aotmenu"));
        idle();
        assertTrue(menu.isShowing());
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertFalse(menu.isShowing());

        menu = showPicker();
        // A ringing call hides an open menu.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(menu.isShowing());
    }

    @Test
    public void rearTouchMovesThroughTheMultiMenu() throws Exception {
        startMultiDevice();
        for (String id : AlwaysOnTopMenu.AlwaysOnTopIdList_EF56) {
            install(id, true);
        }
        AlwaysOnTopMenu menu = showPicker();
        View container = menu.findViewById(R.id.aotContainerMulti);
        PhoneFramework.RearCallback rear = PhoneFramework.getRearCallback(menu.getWindow());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 0, 0);
        // The rear callback returns false for both events, yet the move still scrolls the page
        // container.
        assertFalse(rear.onRearTouchEvent(down));
        assertFalse(rear.onRearTouchEvent(move));
        // rear pad x is doubled: 200 to 100 moves the pages 100 px on
        assertEquals(100, container.getScrollX());
        // The event keeps its x of 50, so the doubled value is not left in the caller's event.
        assertEquals(50, move.getX(), 0);
    }

    @Test
    public void aSlowDragFromPageTwoPastTheNextPageSnapsToTheNextPage() {
        AotContainer pages = new AotContainer(context);
        for (int i = 0; i < 4; i++) {
            // Four pages 100 px wide; after layout page n starts at scrollX n times 100.
            pages.addView(new LinearLayout(context), new ViewGroup.LayoutParams(100, 50));
        }
        pages.setMaxPage(4);
        pages.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 100, 50);
        // Moves to page two at scrollX 100; idle and computeScroll settle the scroll there before
        // the drag.
        pages.scrollToPage(1);
        idle();
        pages.computeScroll();
        // a drag from x 300 to 170, a second apart, ends 30 px into page three
        long[] times = {0, 1000, 2000, 3000};
        float[] xs = {300, 250, 170, 170};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent ev = MotionEvent.obtain(0, times[i], actions[i], xs[i], 10, 0);
            if (actions[i] == MotionEvent.ACTION_MOVE) {
                // Moves pass through onInterceptTouchEvent first, as a parent's dispatch would,
                // before onTouchEvent scrolls.
                pages.onInterceptTouchEvent(ev);
            }
            pages.onTouchEvent(ev);
            ev.recycle();
        }
        // Start 100 plus the 130 px drag from 300 to 170 gives 230.
        assertEquals(230, pages.getScrollX());
        // Repeated draws let the snap run to its end at 200, the start of page three.
        for (int i = 0; i < 100; i++) {
            pages.draw(new Canvas());
        }
        assertEquals(200, pages.getScrollX());
    }

    /**
     * Broadcasts a phone state change with an incoming number, then idles so receivers run before
     * the caller asserts.
     */
    void call(String state) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0101234567"));
        idle();
    }
}
