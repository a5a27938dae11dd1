/*
 * Drives TdmbPlayer through its listener callbacks and checks several results: the order of
 * events, the scan counts and channel tables, the broadcast play states, the wake lock and the
 * files the player writes. listen registers every listener to add a short line to one queue.
 * expect polls that queue in order with a five-second limit, so each test states the exact
 * sequence of events it wants. Each test keeps its player in the field so that release frees it
 * after the test. Tests that make a second player release it themselves.
 */
package android.tdmb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.Surface;

import com.almero.host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** Drives TdmbPlayer as an app does, on the tuner stand-in (stubs/jni/dmb_jni.c). */
@RunWith(HostRunner.class)
public class TdmbPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the listeners heard, in order, on the player's event thread. */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * volatile because the record-stop listener writes it on the player's event thread while the
     * test thread reads it.
     */
    private volatile int recordedSize;
    private TdmbPlayer player;

    @After
    public void release() {
        // Null when a test failed before it created a player.
        if (player != null) {
            player.release();
        }
    }

    private TdmbPlayer listen(TdmbPlayer p) {
        // One line per event, so queue order is event order. A test that sets a listener later
        // replaces the one set here.
        p.SetOnInitDoneListener(err -> events.add("init " + err));
        p.SetOnExitDoneListener(err -> events.add("exit " + err));
        p.SetOnChannelScanProgRPTListener(step -> events.add("progress " + step));
        p.SetOnChannelScanDoneListener((err, info, channels) ->
                events.add("done " + err + " " + info.GetTotalChannelCount()));
        p.SetOnChannelScanCancelListener((err, info, channels) -> events.add("cancel " + err));
        p.SetOnChannelInfoListener((err, info, channels) ->
                events.add("info " + err + " " + info.GetTotalChannelCount()));
        p.SetOnChannelSelectListener((type, index) -> events.add("select " + type + " " + index));
        p.SetOnPlayStartListener(err -> events.add("play " + err));
        p.SetOnPauseListener(err -> events.add("pause " + err));
        p.SetOnResumeListener(err -> events.add("resume " + err));
        p.SetOnStopListener(err -> events.add("stop " + err));
        p.SetOnMoveListener((err, mode) -> events.add("move " + err + " " + mode));
        p.SetOnVideoPlayStartedListener(() -> events.add("video"));
        p.SetOnRadioPlayStartedListener(() -> events.add("radio"));
        p.SetOnAudioSessionIdListener(id -> events.add("session " + id));
        p.SetOnCaptureListener((err, zoom) -> events.add("capture " + err + " " + zoom));
        p.SetOnRecordStartListener(err -> events.add("record " + err));
        p.SetOnRecordStopListener((reason, size, time) -> {
            recordedSize = size;
            events.add("record stop " + reason);
        });
        p.SetOnRecordCompleteListener((reason, size, time) ->
                events.add("record complete " + reason + " " + size));
        p.SetOnAntennaNumChangeListener(bars -> events.add("antenna " + bars));
        p.SetOnWeakFieldListener(() -> events.add("weak"));
        p.SetOnOutOfWeakFieldListener(() -> events.add("strong"));
        p.SetOnDisplayRSSIInfoListener((type, rssi) ->
                events.add("rssi " + rssi.GetSNR() + " " + rssi.GetRxPowerLevel()));
        p.SetOnDisplayVideoResultListener(err -> events.add("display " + err));
        p.SetOnSetVideoWindowListener(() -> events.add("window"));
        p.SetOnPlayProgReportListener(percent -> events.add("played " + percent));
        p.SetOnLocalPlayDoneListener(() -> events.add("play done"));
        // The DLS bytes are decoded with the platform's default charset.
        p.SetOnRadioDLSInfoListener((err1, err2, dls) -> events.add("dls " + new String(dls)));
        p.SetOnRadioSLSDataListener((err, sls) ->
                events.add("sls " + err + " " + (sls == null ? 0 : sls.length)));
        p.SetOnOperateContentsFileListener(result -> events.add("contents " + result));
        p.SetOnErrorNotifyListener(err -> events.add("error " + err));
        return p;
    }

    private void expect(String... wanted) throws InterruptedException {
        for (String w : wanted) {
            // A missing event makes poll return null after five seconds, and the assert fails
            // naming the wanted text. Events after the last wanted one stay queued for the next
            // expect.
            assertEquals(w, events.poll(5, TimeUnit.SECONDS));
        }
    }

    /** Powers the tuner and scans one frequency (kHz), expecting count channels. */
    private void tune(int freq, int count) throws InterruptedException {
        player.Init();
        player.ChannelScan(freq);
        // A scan of one frequency reports progress 100 once, then done with the channel count.
        expect("init 0", "progress 100", "done 0 " + count);
    }

    private List<Integer> playStates() {
        List<Integer> states = new ArrayList<>();
        // Reads every intent the app has broadcast so far and keeps only METADATA_CHANGED ones, in
        // order; a missing playstate extra reads as -1.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().equals("android.tdmb.action.METADATA_CHANGED")) {
                states.add(i.getIntExtra("playstate", -1));
            }
        }
        return states;
    }

    @Test
    public void eachConstructorSetsUpTheTuner() throws InterruptedException {
        List<Supplier<TdmbPlayer>> constructors = List.of(TdmbPlayer::new,
                () -> new TdmbPlayer(TdmbPlayer.TDMB_MODE_TUNER), () -> new TdmbPlayer(app),
                () -> new TdmbPlayer(TdmbPlayer.TDMB_MODE_TUNER, app),
                () -> new TdmbPlayer(app, TdmbPlayer.ALMERO_DMB));
        // The two constructors without a context return 1 from setup and the three with one return
        // 0, yet Init reports 0 for all five.
        int[] results = {1, 1, 0, 0, 0};
        for (int i = 0; i < results.length; i++) {
            player = listen(constructors.get(i).get());
            assertEquals(results[i], player.getNativeSetupResult());
            player.Init();
            expect("init 0");
            // Released inside the loop so the next constructor can take the tuner;
            // releaseHandsTheTunerBack shows why this is needed.
            player.release();
        }
    }

    @Test
    public void unknownAppTypeFailsSetup() {
        // An app type the player rejects: setup returns 1 and Init throws IllegalStateException.
        player = new TdmbPlayer(app, 9);
        assertEquals(1, player.getNativeSetupResult());
        assertThrows(IllegalStateException.class, player::Init);
    }

    @Test
    public void initAndExit() throws InterruptedException {
        player = listen(new TdmbPlayer(app));
        player.Init(TdmbPlayer.DMB_SRC_AIR);
        player.Exit();
        expect("init 0", "exit 0");
        // After Exit a scan is refused with error 1 instead of any scan event.
        player.ChannelScan();
        expect("error 1");
    }

    @Test
    public void scanReportsProgressCountsAndChannels() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.Init();
        player.ChannelScan();
        // The expected steps equal 100*k/6 with integer division for k from 1 to 6, e.g. 100/6 =
        // 16 and 500/6 = 83. The last step is followed by done with six channels.
        expect("init 0", "progress 16", "progress 33", "progress 50", "progress 66", "progress 83",
                "progress 100", "done 0 6");
        TdmbPlayer.TdmbChannelScanInfo counts = player.mChannelScanInfo;
        // The counts are in the order video, audio, data, visual, and 2+2+1+1 adds up to the six
        // channels.
        assertArrayEquals(new int[] {2, 2, 1, 1}, new int[] {counts.GetVideoChannelCount(),
                counts.GetAudioChannelCount(), counts.GetDataChannelCount(),
                counts.GetVisualChannelCount()});
        // Index 5 is the last of the six channels.
        assertEquals("Radio 3", player.mChannels.GetChannelServiceName(5));
        assertEquals(207008, player.mChannels.GetChannelFrequency(5));
        assertEquals(0x3101, player.mChannels.GetChannelSID(5));
    }

    @Test
    public void scanCancelReportsWhatWasFound() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.Init();
        player.ChannelScan();
        // Cancelled right after the scan starts, so any number of progress events may come before
        // cancel; the loop skips them all.
        player.ChannelScanCancel();
        expect("init 0");
        String event;
        do {
            event = events.poll(5, TimeUnit.SECONDS);
        } while (event != null && event.startsWith("progress"));
        assertEquals("cancel 0", event);
        // The cancel result keeps only what was found before it, fewer than a full scan's six.
        assertTrue(player.mChannelScanInfo.GetTotalChannelCount() < 6);
        // A second cancel, with no scan running, reports error 1.
        player.ChannelScanCancel();
        expect("cancel 1");
    }

    @Test
    public void channelInfoListsTheLastScan() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.Init();
        // The float form of the frequency finds the same three channels as tune(183008, 3) in
        // other tests.
        player.ChannelScan(183.008f);
        expect("init 0", "progress 100", "done 0 3");
        player.ChannelInfo();
        expect("info 0 3");
        assertEquals("Ensemble 8B", player.mChannels.GetChannelChannelName(1));
        assertEquals(1, player.mChannels.GetChannelType(1));
        // With the plain listener cleared, the next event is the extended listener's, carrying
        // channel 2's ensemble id.
        player.SetOnChannelInfoListener(null);
        player.SetOnChannelInfoExtListener((err, info, channels) ->
                events.add("ext " + err + " " + channels.GetEnsembleId(2)));
        player.ChannelInfo();
        expect("ext 0 " + 0x1001);
    }

    @Test
    public void selectAndPlaybackBroadcastThePlayerState() throws InterruptedException {
        player = listen(new TdmbPlayer(app, TdmbPlayer.SMT_DMB_HYBRID));
        tune(183008, 3);
        // No channel is selected yet, so there is no current channel info.
        assertNull(player.GetCurrentChannelInfo(0));
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 3, 0, "183008");
        assertEquals(0x1101, player.GetCurrentChannelInfo(0).GetSId());
        player.Play();
        player.Pause();
        player.Resume();
        player.Move(3000);
        player.Stop(0);
        player.Exit();
        // Select reports the antenna level after its own event. Play adds video start and audio
        // session id 1 after play.
        expect("select 0 0", "antenna 4", "play 0", "video", "session 1", "pause 0", "resume 0",
                "move 0 3000", "stop 0", "exit 0");
        // Four METADATA_CHANGED broadcasts, with states 1, 2, 1, 0 in that order.
        assertEquals(List.of(1, 2, 1, 0), playStates());
    }

    @Test
    public void stopAndReleaseLetTheWakeLockGo() throws InterruptedException {
        player = listen(new TdmbPlayer(app));
        player.SetWakeMode(app, PowerManager.PARTIAL_WAKE_LOCK);
        // The latest lock is the one that SetWakeMode just created.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        tune(183008, 3);
        player.Play();
        assertTrue(wakeLock.isHeld());
        player.Stop(0);
        // Stop lets go of the lock, a later Play takes it again, and release lets it go as well.
        assertFalse(wakeLock.isHeld());
        player.Play();
        assertTrue(wakeLock.isHeld());
        player.release();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void playbackErrorsChangeNoPlayerState() throws InterruptedException {
        player = listen(new TdmbPlayer(app));
        tune(183008, 3);
        player.Play();
        // Play and Pause fail with 1 when no channel is selected.
        player.Pause();
        // Index 7 is outside the three channels of this scan, and the file path does not exist;
        // both selects report error 2.
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 3, 7, "183008");
        player.ChannelSelect(TdmbPlayer.DMB_SRC_FILE, 0, "/no/such.ts", 0);
        player.Exit();
        expect("play 1", "pause 1", "error 2", "error 2", "exit 0");
        // Failed calls broadcast no play state at all.
        assertEquals(List.of(), playStates());
    }

    @Test
    public void recordStopsOrCompletesAtItsSize() throws Exception {
        player = listen(new TdmbPlayer());
        tune(183008, 3);
        // Stopping when nothing is recording reports reason 1 first.
        player.StopRecord(0);
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 3, 0, "183008");
        player.Play();
        File movie = folder.newFile();
        File thumb = folder.newFile();
        player.Record(movie.getPath(), thumb.getPath(), 4, 3, 0);
        expect("record stop 1", "select 0 0", "antenna 4", "play 0", "video", "session 1",
                "record 0");
        // The 4x3 thumbnail is a binary PPM: its header, then 3 bytes per pixel, 4*3*3 = 36.
        assertEquals("P6\n4 3\n255\n".length() + 36, thumb.length());
        // Lets the recording run a moment so that the stopped size is not zero.
        Thread.sleep(50);
        player.StopRecord(0);
        expect("record stop 0");
        assertNotEquals(0, recordedSize);
        // The reported size counts units of 1024 bytes, as the file length shows.
        assertEquals(recordedSize * 1024L, movie.length());
        player.Record(movie.getPath(), null, 0, 0, 3);
        // With 3 as the last argument the recording ends by itself, reporting size 3 and writing
        // 3*1024 bytes.
        expect("record 0", "record complete 0 3");
        assertEquals(3 * 1024, movie.length());
    }

    @Test
    public void captureWritesTheFrameAtTheContrast() throws Exception {
        player = listen(new TdmbPlayer());
        tune(183008, 3);
        File shot = folder.newFile();
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 3, 0, "183008");
        // Capture before Play fails with 1. After Play and Contrast(200) it succeeds, and the
        // listener's second value is 1 for the true argument.
        player.Capture(shot.getPath(), false, 4, 2);
        player.Play();
        player.Contrast(200);
        player.Capture(shot.getPath(), true, 4, 2);
        expect("select 0 0", "antenna 4", "capture 1 0", "play 0", "video", "session 1",
                "capture 0 1");
        byte[] image = Files.readAllBytes(shot.toPath());
        // 4x2 pixels at 3 bytes each are 24 bytes after the header, and the last byte equals the
        // contrast, 200.
        assertEquals("P6\n4 2\n255\n".length() + 24, image.length);
        assertEquals((byte) 200, image[image.length - 1]);
    }

    @Test
    public void volumeAndSharpness() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.SetSharpness(3);
        assertEquals(3, player.GetSharpness());
        player.Volume(15);
        // 15 passes with no event; 16 reports error 2.
        player.Volume(16);
        expect("error 2");
    }

    @Test
    public void displayVideoNeedsASurface() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.DisplayVideo(TdmbPlayer.TDMB_VIDEO_ON);
        player.SetSurface(new Surface(new SurfaceTexture(0)));
        player.DisplayVideo(TdmbPlayer.TDMB_VIDEO_ON);
        player.SetVideoDisplay(null);
        player.DisplayVideo(TdmbPlayer.TDMB_VIDEO_REFRESH);
        player.DisplayVideo(TdmbPlayer.TDMB_VIDEO_OFF);
        // ON fails with 1 without a surface and succeeds with one. After the display is cleared,
        // REFRESH fails, while OFF succeeds with no surface.
        expect("display 1", "display 0", "display 1", "display 0");
    }

    @Test
    public void videoWindowIsKeptOrRefused() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.SetVideoWindow(0, 0, 320, 240, 1);
        // A last argument of 1 is accepted and reported as window; 4 gives error 2.
        player.SetVideoWindow(0, 0, 320, 240, 4);
        expect("window", "error 2");
    }

    @Test
    public void fileHoldsWhilePausedThenPlaysToItsEnd() throws Exception {
        player = listen(new TdmbPlayer(app));
        File movie = folder.newFile();
        // A 4 KiB file, reported during playback in four steps of 25 percent.
        Files.write(movie.toPath(), new byte[4 * 1024]);
        player.ChannelSelect(TdmbPlayer.DMB_SRC_FILE, 0, movie.getPath(), 0);
        // Play(1) starts paused: pause follows play, and nothing else comes within 100 ms until
        // Resume.
        player.Play(1);
        expect("select 1 0", "play 0", "pause 0", "video", "session 1");
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));
        player.Resume();
        expect("resume 0", "played 25", "played 50", "played 75", "played 100", "play done");
        player.Exit();
        expect("exit 0");
        assertEquals(List.of(1, 2, 1, 0), playStates());
    }

    @Test
    public void signalQualityAndWeakField() throws InterruptedException {
        player = listen(new TdmbPlayer());
        tune(207008, 1);
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 1, 0, "207008");
        player.DisplayRSSIValue(TdmbPlayer.TDMB_RSSI_TYPE_SNR);
        // This channel starts in the weak field with SNR 8 and rx level 0.
        expect("select 0 0", "weak", "rssi 8 0");
        assertEquals(8, player.GetCurrentRSSIValue(TdmbPlayer.TDMB_RSSI_TYPE_SNR));
        // Antenna path 2 reports two bars and leaves the weak field.
        player.SetAntennaPath(2);
        expect("antenna 2", "strong");
        assertEquals(2, player.GetCurrentRSSIValue(TdmbPlayer.TDMB_RSSI_TYPE_ANTENNA));
    }

    @Test
    public void dlsAndSlideShowFollowRadioPlayback() throws InterruptedException {
        player = listen(new TdmbPlayer());
        tune(205280, 2);
        player.SetDLS(true);
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 2, 1, "205280");
        player.Play();
        // Inner class, so it is created on this player.
        TdmbPlayer.TdmbJpegSlideShow show = player.new TdmbJpegSlideShow();
        show.SetJpegSlideShowEnable(true);
        show.SetJpegSlideShowWindow(0, 0, 2, 2);
        player.SetJPEGSlideShow(show);
        // Setting the show again with a zero-size window gives error 2 and no data, after the 23
        // bytes from the 2x2 window.
        show.SetJpegSlideShowWindow(0, 0, 0, 0);
        player.SetJPEGSlideShow(show);
        expect("select 0 1", "antenna 2", "play 0", "radio", "session 1",
                "dls Visual Radio 2 - Ensemble 12A", "sls 0 23", "sls 2 0");
    }

    @Test
    public void earjackPollSwitchesTheAntenna() throws InterruptedException {
        player = listen(new TdmbPlayer(app));
        tune(207008, 1);
        player.ChannelSelect(TdmbPlayer.DMB_SRC_AIR, 1, 0, "207008");
        expect("select 0 0", "weak");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Plugging a wired headset switches the antenna to 1 and out of the weak field, and
        // unplugging it goes back to 0 and weak.
        audio.setWiredHeadsetOn(true);
        expect("antenna 1", "strong");
        audio.setWiredHeadsetOn(false);
        expect("antenna 0", "weak");
    }

    @Test
    public void berTestTunesToItsFrequency() throws InterruptedException {
        player = listen(new TdmbPlayer());
        player.Init();
        player.StartNetBERTest(183008);
        // The BER test reports SNR 40 and level 100; once it stops, SNR reads back 0.
        expect("init 0", "rssi 40 100");
        assertEquals(40, player.GetCurrentRSSIValue(TdmbPlayer.TDMB_RSSI_TYPE_SNR));
        player.StopNetBERTest();
        assertEquals(0, player.GetCurrentRSSIValue(TdmbPlayer.TDMB_RSSI_TYPE_SNR));
    }

    @Test
    public void contentsFileOperations() throws InterruptedException {
        player = listen(new TdmbPlayer());
        String path = new File(folder.getRoot(), "contents.dat").getPath();
        int[] operations = {TdmbPlayer.TDMB_CONTENTS_ISEXIST, TdmbPlayer.TDMB_CONTENTS_CREATE,
            TdmbPlayer.TDMB_CONTENTS_ISEXIST, TdmbPlayer.TDMB_CONTENTS_GETINFO,
            TdmbPlayer.TDMB_CONTENTS_DELETE, TdmbPlayer.TDMB_CONTENTS_DELETE};
        for (int operation : operations) {
            player.OperateContentsFile(operation, path);
        }
        // Absent, create, present, info, delete, then -1 for deleting a file that is already gone.
        expect("contents 0", "contents 0", "contents 1", "contents 0", "contents 0", "contents -1");
    }

    @Test
    public void releaseHandsTheTunerBack() {
        player = new TdmbPlayer();
        TdmbPlayer next = new TdmbPlayer();
        // With a second player created, the first player's Init throws, and Init on the released
        // second player throws too.
        assertThrows(IllegalStateException.class, player::Init);
        next.release();
        assertThrows(IllegalStateException.class, next::Init);
    }
}
