/*
 * Drives the always-on-top manager service through its binder interface. Always-on-top apps are
 * installed as services, discovered, started, hidden and stopped, and are sent save, restore,
 * media and skip events. Phone-state broadcasts and package events change which apps are running.
 * Work the service posts to the main looper happens only when the looper is idled, so each test
 * idles after a call before checking results. A recording App subclass notes each callback, so
 * tests can assert which callbacks arrived and in what order.
 */
package com.almero.server.aot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alwaysontopservice.AlwaysOnTopService;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.view.alwaysontop.IAlwaysOnTop;

import com.almero.framework.R;
import com.almero.host.AotHost;
import com.almero.host.HostRunner;
import com.almero.providers.skysettings.SKYSystem;
import com.almero.stubs.PhoneFramework;
import com.android.internal.statusbar.IStatusBarService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class AlwaysOnTopManagerServiceTest {
    /** An AOT app that notes what the service tells it. */
    public static class App extends AlwaysOnTopService {
        /**
         * Each callback the service delivers is noted here as a short string, in arrival order, so
         * tests compare the whole list.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public void OnSaveState() {
            calls.add("save");
        }

        @Override
        public void OnRestoreState() {
            calls.add("restore");
        }

        @Override
        public void OnSkipWindow() {
            // The base skip handler runs before the call is noted.
            super.OnSkipWindow();
            calls.add("skip");
        }

        @Override
        public void OnMediaState(int id, int state) {
            calls.add("media " + id + " " + state);
        }
    }

    /**
     * A second component class, which gives a second always-on-top id within the same package.
     */
    public static class Other extends App {
    }

    Application context;
    IAlwaysOnTop service;
    App app;
    String id;

    /**
     * Each test gets the service and one installed App, which the enabled list is expected to
     * contain. id is the App's flattened component name, the key the service uses for it.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = AotHost.service();
        app = AotHost.installApp(context, App.class, 0);
        id = new ComponentName(context, App.class).flattenToShortString();
    }

    /**
     * Runs every task queued on the main looper, so work the service has posted, such as binding,
     * completes before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> ids(List<AlwaysOnTopInfo> infos) {
        List<String> ids = new ArrayList<String>();
        for (AlwaysOnTopInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    /** An AOT app of another package, known to the package manager, bound to a new App. */
    App installPackage(String aotId, boolean enabled) {
        // The enabled flag decides whether starting the app runs it or only shows a toast saying
        // it is disabled.
        return AotHost.installPackage(context, App.class, aotId, enabled);
    }

    void call(String state) {
        call(state, "0101234567");
    }

    void call(String state, String number) {
        // Sends the platform phone-state broadcast with the caller number, then idles so the
        // service's receiver has run before the test goes on.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    @Test
    public void discoversAppsWithThePermissionAndListsOnlyTheEnabled() throws Exception {
        // Other is described by a different xml resource, and the assertions expect it to be
        // listed but not enabled.
        AotHost.installApp(context, Other.class, R.xml.aot_unlisted);
        // A service that answers the always-on-top intent but lacks the required permission; even
        // after the package-changed event it must stay out of the list.
        ServiceInfo si = new ServiceInfo();
        si.packageName = context.getPackageName();
        si.name = "com.almero.NoPermission";
        si.applicationInfo = context.getApplicationInfo();
        shadowOf(context.getPackageManager()).addOrUpdateService(si);
        shadowOf(context.getPackageManager()).addIntentFilterForService(new ComponentName(si.packageName, si.name),
                new IntentFilter("android.alwaysontopservice.AlwaysOnTopService"));
        AotHost.sendPackageEvent(Intent.ACTION_PACKAGE_CHANGED, si.packageName);

        String other = new ComponentName(context, Other.class).flattenToShortString();
        List<AlwaysOnTopInfo> all = service.getAlwaysOnTopList();
        assertEquals(2, all.size());
        assertTrue(ids(all).contains(id) && ids(all).contains(other));
        assertEquals(List.of(id), ids(service.getEnabledAlwaysOnTopList()));
        // For Other, the mother-app package is expected to be the framework's own package.
        assertEquals("com.almero.framework", all.get(ids(all).indexOf(other)).getAotMotherAppPkg());
    }

    @Test
    public void startBindsAttachesTheTokenAndShowsTheWindow() throws Exception {
        assertFalse(service.isAlwaysOnTopRunning());
        assertTrue(service.startAlwaysOnTop(id));
        idle();
        assertTrue(service.isAlwaysOnTopRunningID(id));
        assertTrue(service.isAlwaysOnTopRunning());
        assertTrue(app.getWindow().isShowing());
        // A non-null window token shows that the window was attached before it was shown.
        assertTrue(app.getWindow().getWindow().getAttributes().token != null);
    }

    @Test
    public void aStateStartedAgainBindsAgainUnderItsId() throws Exception {
        service.startAlwaysOnTop(id);
        idle();
        // Reaches into the service's state map to call the inner start directly on a state that is
        // already running; it must bind again and still report running.
        AlwaysOnTopState state = ((AlwaysOnTopManagerService) service).mAlwaysOnTopStateMap.get(id);
        assertTrue(state.startAlwaysOnTopInnerLocked());
        idle();
        assertTrue(state.isRunning());
    }

    @Test
    public void startRefusesAnUnknownId() throws Exception {
        assertFalse(service.startAlwaysOnTop("com.almero.app.none/.None"));
    }

    @Test
    public void startOfADisabledAppToastsAndDoesNotRun() throws Exception {
        String music = "com.almero.app.alwaysonMusic/.AlwaysOnTopMusic";
        App disabled = installPackage(music, false);
        // start returns true for a disabled app, yet the app only gets a toast naming its title
        // and never runs or shows its window.
        assertTrue(service.startAlwaysOnTop(music));
        idle();
        assertEquals("Music is disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isAlwaysOnTopRunningID(music));
        assertFalse(disabled.getWindow().isShowing());

        // an app without a title is named by its id
        String untitled = "com.almero.app.untitled/.Untitled";
        installPackage(untitled, false);
        assertTrue(service.startAlwaysOnTop(untitled));
        idle();
        assertEquals(untitled + " is disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isAlwaysOnTopRunningID(untitled));
    }

    @Test
    public void startDuringACallToastsExceptForTheCallApp() throws Exception {
        String callId = "com.almero.app.alwaysoncall/.PCUAlwaysonCallActivity";
        installPackage(callId, true);
        // Off-hook marks a call in progress, so starting an ordinary app only shows the calling
        // toast.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        service.startAlwaysOnTop(id);
        idle();
        assertEquals(context.getString(R.string.aot_toast_calling), ShadowToast.getTextOfLatestToast());
        assertFalse(service.isAlwaysOnTopRunningID(id));
        // The call app's id is exempt and does run during the call.
        service.startAlwaysOnTop(callId);
        idle();
        assertTrue(service.isAlwaysOnTopRunningID(callId));
    }

    @Test
    public void stopHidesTheWindowAndUnbinds() throws Exception {
        service.startAlwaysOnTop(id);
        idle();
        assertTrue(service.stopAlwaysOnTop(id));
        idle();
        assertFalse(app.getWindow().isShowing());
        assertFalse(service.isAlwaysOnTopRunningID(id));
        // A second stop of an app that is no longer running returns false.
        assertFalse(service.stopAlwaysOnTop(id));
    }

    @Test
    public void hideAndStopAllUnbind() throws Exception {
        service.startAlwaysOnTop(id);
        idle();
        // Hiding the app also leaves nothing running, and hiding it again returns false.
        assertTrue(service.hideAlwaysOnTop(id));
        idle();
        assertFalse(service.isAlwaysOnTopRunning());
        assertFalse(service.hideAlwaysOnTop(id));
        service.startAlwaysOnTop(id);
        idle();
        // stopAll returns true with one app running and leaves no app running.
        assertTrue(service.stopAllAlwaysOnTop());
        idle();
        assertFalse(service.isAlwaysOnTopRunning());
    }

    @Test
    public void saveRestoreAndSkipReachTheApp() throws Exception {
        service.startAlwaysOnTop(id);
        idle();
        service.saveState(id);
        service.restoreState(id);
        service.skipAOTWindow();
        idle();
        // The callbacks arrive in the order the service was asked for them: save, restore, then
        // skip.
        assertEquals(List.of("save", "restore", "skip"), app.calls);
    }

    @Test
    public void mediaEventsReachRunningAppsAndMediaStateIsAnswered() throws Exception {
        service.startAlwaysOnTop(id);
        idle();
        // sendMediaStateEvent passes its id and state through unchanged, and the WFD sink
        // broadcast is expected to arrive as media id 2 with state 0.
        service.sendMediaStateEvent(1, 3);
        context.sendBroadcast(new Intent("WFD_START_SINK"));
        idle();
        assertEquals(List.of("media 1 3", "media 2 0"), app.calls);

        assertFalse(app.isMediaRunning(0));
        // isMediaRunning and isCameraRunning follow the phone framework stub's static fields, and
        // the results expected for each field value are the assertions that follow.
        PhoneFramework.mediaRunningExceptAOT = true;
        PhoneFramework.cameraRunning = 0x12;
        assertTrue(app.isMediaRunning(0));
        assertTrue(app.isMediaRunning(1));
        assertEquals(2, app.isCameraRunning());
        PhoneFramework.cameraRunning = 0x03;
        assertFalse(app.isMediaRunning(1));
        assertEquals(0, app.isCameraRunning());
    }

    @Test
    public void aCallSavesAndStopsRunningAppsAndIdleRestartsThemWithTheirBundle() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putLong("android.alwaysontopservice.aot.widget_db_id", 7);
        // The bundle given at start is kept with the app's state, and the value 7 is still there
        // after the call ends.
        service.startAlwaysOnTopEx(id, bundle);
        idle();
        // A ringing call saves the running app's state and stops it.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(service.isAlwaysOnTopRunningID(id));
        assertEquals(List.of("save"), app.calls);

        // Returning to idle restarts the app that was stopped for the call and restores its state.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(service.isAlwaysOnTopRunningID(id));
        assertEquals(List.of("save", "restore"), app.calls);
        AlwaysOnTopManagerService impl = (AlwaysOnTopManagerService) service;
        assertEquals(7, impl.mAlwaysOnTopStateMap.get(id).getAotAppBundle().getLong(
                "android.alwaysontopservice.aot.widget_db_id"));
    }

    @Test
    public void aRejectedCallerRingingLeavesAppsRunningAndAnotherCallerStopsThem() throws Exception {
        // Turns on reject mode in the system settings table with one listed number. That entry
        // differs from the default caller number used by call() only by its dashes.
        String[][] settings = {{"accept_and_reject", "1"}, {"accept_and_reject_mode", "2"},
                {"reject_NUMBER_count", "1"}, {"reject_NUMBER_list1", "010-1234-567"}};
        for (String[] setting : settings) {
            ContentValues values = new ContentValues();
            values.put(SKYSystem.KEY_NAME, setting[0]);
            values.put(SKYSystem.KEY_VALUE, setting[1]);
            context.getContentResolver().insert(SKYSystem.CONTENT_URI, values);
        }
        service.startAlwaysOnTop(id);
        idle();
        call(TelephonyManager.EXTRA_STATE_RINGING);
        // A ringing call from the listed number is treated as rejected: the app keeps running and
        // gets no save.
        assertTrue(service.isAlwaysOnTopRunningID(id));
        assertEquals(List.of(), app.calls);

        // A caller who is not on the list stops the app, as an ordinary incoming call does.
        call(TelephonyManager.EXTRA_STATE_RINGING, "0109876543");
        assertFalse(service.isAlwaysOnTopRunningID(id));
        assertEquals(List.of("save"), app.calls);
    }

    @Test
    public void aRemovedPackageLeavesTheListAndItsWindowIsHidden() throws Exception {
        String music = "com.almero.app.alwaysonMusic/.AlwaysOnTopMusic";
        installPackage(music, true);
        service.startAlwaysOnTop(music);
        idle();
        assertTrue(service.isAlwaysOnTopRunningID(music));
        // The package is removed from the package manager before the event is sent, so the service
        // no longer finds it.
        shadowOf(context.getPackageManager()).deletePackage("com.almero.app.alwaysonMusic");
        AotHost.sendPackageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.almero.app.alwaysonMusic");
        assertEquals(List.of(id), ids(service.getAlwaysOnTopList()));
        assertFalse(service.isAlwaysOnTopRunningID(music));
        // The state entry for the removed id is dropped from the map, not just stopped.
        assertNull(((AlwaysOnTopManagerService) service).mAlwaysOnTopStateMap.get(music));
    }

    @Test
    public void aFlipDuringARearLongPressTogglesTheStatusBar() throws Exception {
        List<String> toggles = new ArrayList<String>();
        // Registers a proxy status bar service that records the name of each method called on it.
        ShadowServiceManager.addBinderService(Context.STATUS_BAR_SERVICE, IStatusBarService.class,
                (IStatusBarService) Proxy.newProxyInstance(IStatusBarService.class.getClassLoader(),
                        new Class<?>[] {IStatusBarService.class}, (proxy, method, args) -> {
                            toggles.add(method.getName());
                            return null;
                        }));
        // Rear touch is switched on before the flip is tested.
        Settings.System.putInt(context.getContentResolver(), "rear_touch", 1);
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        // The screen-on broadcast and two seconds of main-looper time are expected to set up the
        // gyroscope listening that the events below rely on.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Ten identical gyroscope events, each with x rotation -5, are sent first without and then
        // with the rear long press. The single expected toggle shows that the events without the
        // press do nothing and that the burst with it toggles the panel only once.
        for (boolean longPress : new boolean[] {false, true}) {
            service.setRearTouchLongPress(longPress);
            for (int i = 0; i < 10; i++) {
                shadowOf(sensorManager).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(gyroscope, new float[] {-5f, 0f, 0f}).build());
            }
        }
        assertEquals(List.of("togglePanel"), toggles);
    }
}
