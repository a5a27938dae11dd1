/*
 * Sends AT commands through AtSKYCmdHandler.handleCommand and checks each response's result and
 * text. It also checks the side effects Robolectric records: activities started, broadcasts sent,
 * the mount service's mass storage state and shadowed telephony states. Tests that need the sync
 * manager app register a launcher activity for it first, and the others run without it. Both
 * *ktf*opening and *KTF*OPENING are expected to answer RESULT_OK.
 */
package com.android.internal.atfwd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.telephony.TelephonyManager;

import com.almero.host.HostRunner;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(HostRunner.class)
public class AtSKYCmdHandlerTest {
    /**
     * Package of the app that *OBEX*EXEC launches.
     */
    private static final String SYNC_MANAGER = "com.skt.skaf.l001c00001";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final AtSKYCmdHandler handler;

    /**
     * The handler's constructor can throw a checked exception, which this constructor declares;
     * JUnit builds one test object, and so one handler, per test.
     */
    public AtSKYCmdHandlerTest() throws AtCmdHandlerInstantiationException {
        handler = new AtSKYCmdHandler(app);
    }

    private AtCmdResponse send(String name, String... tokens) {
        return handler.handleCommand(new AtCmd(name, tokens));
    }

    private static void assertResponse(int result, String text, AtCmdResponse response) {
        assertEquals(result, response.getResult());
        assertEquals(text, response.getResponse());
    }

    /**
     * Registers a MAIN/LAUNCHER activity for the sync manager package. The tests show *OBEX*EXEC
     * needs it: without it the command answers SYNCEND.
     */
    private void installSyncManager() throws Exception {
        ComponentName main = new ComponentName(SYNC_MANAGER, SYNC_MANAGER + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void ktfOpeningStartsSubscriptionScreen() {
        assertResponse(AtCmdResponse.RESULT_OK, null, send("*ktf*opening"));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals("com.android.phone.ktSubscriptionScreen", started.getComponent().getClassName());
        assertEquals("normal", started.getStringExtra("SubscriptType"));
    }

    @Test
    public void obexExecLaunchesSyncManagerAndPollSeesUsbGone() throws Exception {
        installSyncManager();
        assertResponse(AtCmdResponse.RESULT_OK, null, send("*OBEX*EXEC", "1"));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals("android.intent.action.RUN", started.getAction());
        assertEquals(SYNC_MANAGER, started.getComponent().getPackageName());
        // With parameter 1, the launch intent carries the bytes of USB;1 in this extra.
        assertArrayEquals("USB;1".getBytes(), started.getByteArrayExtra("com.skt.skaf.COL.URI"));

        // No USB state file on this machine: the first poll takes the cable as detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The attach broadcast is expected first and the detach broadcast second.
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        assertEquals("com.skt.intent.action.USB_CABLE_ATTACHED", broadcasts.get(0).getAction());
        assertEquals("com.skt.intent.action.USB_CABLE_DETACHED", broadcasts.get(1).getAction());
        // The poll's SYNCEND is not carried into the next command's answer.
        assertResponse(AtCmdResponse.RESULT_OK, null, send("*KTF*OPENING"));
    }

    @Test
    public void obexExecAnswersNok1InCallAndSyncEndWithoutSyncManager() throws Exception {
        assertResponse(AtCmdResponse.RESULT_ERROR, "SYNCEND", send("*OBEX*EXEC"));

        installSyncManager();
        // A ringing call makes the command answer NOK1 and start nothing, even though the app is
        // installed.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertResponse(AtCmdResponse.RESULT_ERROR, "NOK1", send("*OBEX*EXEC", "0"));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void badParametersAndUnknownCommandAnswerError() {
        // 2 is refused where 0 and 1 are taken, and *SYNC*UMS with two tokens is refused, as is an
        // unknown command; all three give RESULT_ERROR with no text.
        assertResponse(AtCmdResponse.RESULT_ERROR, null, send("*OBEX*EXEC", "2"));
        assertResponse(AtCmdResponse.RESULT_ERROR, null, send("*SYNC*UMS", "0", "1"));
        assertResponse(AtCmdResponse.RESULT_ERROR, null, send("*NO*SUCH"));
    }

    @Test
    public void syncUmsSwitchesMassStorageAndRefusesSameMode() throws Exception {
        IMountService mount = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
        // No token turns mass storage on. 0 then answers NOK1 because storage is already in that
        // mode, and 1 turns it off.
        assertResponse(AtCmdResponse.RESULT_OK, null, send("*SYNC*UMS"));
        assertTrue(mount.isUsbMassStorageEnabled());
        assertResponse(AtCmdResponse.RESULT_ERROR, "NOK1", send("*SYNC*UMS", "0"));
        assertResponse(AtCmdResponse.RESULT_OK, null, send("*SYNC*UMS", "1"));
        assertFalse(mount.isUsbMassStorageEnabled());
    }

    @Test
    public void simInfoAnswersPerSimState() {
        // Each pair is a SIM state and the answer text expected for it, and every answer carries
        // RESULT_ERROR.
        int[][] states = {{TelephonyManager.SIM_STATE_READY, 3}, {TelephonyManager.SIM_STATE_ABSENT, 0},
                {TelephonyManager.SIM_STATE_UNKNOWN, -1}, {TelephonyManager.SIM_STATE_PIN_REQUIRED, 0}};
        for (int[] state : states) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(state[0]);
            assertResponse(AtCmdResponse.RESULT_ERROR, String.valueOf(state[1]), send("*SIM*INFO"));
        }
    }

    @Test
    public void skyLinkStartsDataManager() {
        // The answer carries RESULT_ERROR with text OK_OBEX, yet the data manager activity is
        // still started.
        assertResponse(AtCmdResponse.RESULT_ERROR, "OK_OBEX", send("$SKYLINK"));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals("com.almero.datamanager", started.getAction());
        assertEquals("From Port-Bridge", started.getStringExtra("DunService"));
    }
}
