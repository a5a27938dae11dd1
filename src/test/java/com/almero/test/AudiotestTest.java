/*
 * Sets values on Audiotest through its typed setters and reads them back either directly or
 * through AudioCmd_ForInt and AudioCmd_ForString with an item index. JUnit builds a new test
 * object per test, so each test gets its own Audiotest.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class AudiotestTest {
    private static final int LOOPBACK = 0, AMP_VOLUME = 2; // the stand-in's AudioCmd items

    private final Audiotest audio = new Audiotest();

    @Test
    public void loopbackEnablesOnlyOnOne() {
        // Loopback reads 1 only after enabling with 1; enabling with 2 or -1 turns it off, and the
        // string form then reads "0".
        audio.loopback_enable(1);
        assertEquals(1, audio.AudioCmd_ForInt(LOOPBACK, 0, 0));
        audio.loopback_enable(2);
        assertEquals(0, audio.AudioCmd_ForInt(LOOPBACK, 0, 0));
        audio.loopback_enable(1);
        audio.loopback_enable(-1);
        assertEquals("0", audio.AudioCmd_ForString(LOOPBACK, 0, 0));
    }

    @Test
    public void ampVolumeSdDetectionAndCommands() {
        audio.loopback_setdevice(2);
        // The volume set here must come back both from get_ampvolume and from AudioCmd item 2.
        audio.set_ampvolume(12);
        assertEquals(12, audio.get_ampvolume(0));
        assertEquals(12, audio.AudioCmd_ForInt(AMP_VOLUME, 0, 0));
        audio.sdcard_set_detection_count(5);
        assertEquals(5, audio.sdcard_get_detection_count());
        audio.sdcard_set_testresult(1);
        audio.set_device(1);
        // Both commands return 0 for these arguments.
        assertEquals(0, audio.audio_test_command(1, 2, 3));
        assertEquals(0, audio.audio_control_func(1, 2, 3));
    }
}
