/*
 * Checks the sounds settings table and the seeding of default ringtones. Seeding reads file names
 * from system properties and looks each one up in the internal audio media table under its system
 * folder. It writes the content URIs it finds to the platform ringtone, alarm and notification
 * settings and copies the ringtone to the VoIP entry. It then sets a persistent property, after
 * which a second call leaves the ringtone unchanged. A value that is already set stays, and a
 * missing media file leaves the property unset.
 */
package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SKYSoundsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void writesAndReadsNamedSetting() throws Exception {
        assertEquals(SKYSounds.VIBRATION_LEVEL_DEFAULT, SKYSounds.getInt(cr, SKYSounds.VIBRATION_LEVEL));

        SKYSounds.putInt(cr, SKYSounds.VIBRATION_LEVEL, 7);
        SKYSounds.putString(cr, SKYSounds.RINGTONE_PATH, "/sdcard/ring.ogg");

        assertEquals(7, SKYSounds.getInt(cr, SKYSounds.VIBRATION_LEVEL));
        assertEquals("/sdcard/ring.ogg", SKYSounds.getString(cr, SKYSounds.RINGTONE_PATH));
    }

    @Test
    public void wildcardNameMatchesNoSetting() {
        // The underscore is a single-character wildcard under SQL LIKE, yet this name must match
        // no stored setting, so the string reader gives null and the int reader throws.
        assertNull(SKYSounds.getString(cr, "vibration_leve_"));
        assertThrows(Settings.SettingNotFoundException.class, () -> SKYSounds.getInt(cr, "vibration_leve_"));
        // Reading the no-service sound path as an int is expected to throw as well.
        assertThrows(Settings.SettingNotFoundException.class,
                () -> SKYSounds.getInt(cr, SKYSounds.NO_SERVICE_SOUND_PATH));
    }

    @Test
    public void defaultRingtonesAreSeededOnce() {
        SystemProperties.set("ro.config.ringtone", "Ring.ogg");
        SystemProperties.set("ro.config.alarm_alert", "Alarm.ogg");
        SystemProperties.set("ro.config.notification_sound", "Note.ogg");
        Uri ring = audio("/system/media/audio/ringtones/Ring.ogg");
        Uri alarm = audio("/system/media/audio/alarms/Alarm.ogg");
        Uri note = audio("/system/media/audio/notifications/Note.ogg");

        SKYSounds.checkDefaultRingtone(cr);

        assertEquals(ring.toString(), Settings.System.getString(cr, Settings.System.RINGTONE));
        assertEquals(alarm.toString(), Settings.System.getString(cr, Settings.System.ALARM_ALERT));
        assertEquals(note.toString(), Settings.System.getString(cr, Settings.System.NOTIFICATION_SOUND));
        assertEquals(ring.toString(), SKYSounds.getString(cr, SKYSounds.RINGTONE_VOIP_URI));
        // The property value "1" marks seeding as done.
        assertEquals("1", SystemProperties.get("persist.sys.sso.check.ringtone"));

        // Pointing the property at another file and calling again is expected to leave the
        // ringtone as it was first seeded.
        SystemProperties.set("ro.config.ringtone", "Note.ogg");
        SKYSounds.checkDefaultRingtone(cr);

        assertEquals(ring.toString(), Settings.System.getString(cr, Settings.System.RINGTONE));
    }

    @Test
    public void chosenRingtoneStaysAndUnsetAlarmIsFilledIn() {
        SystemProperties.set("ro.config.ringtone", "Ring.ogg");
        SystemProperties.set("ro.config.alarm_alert", "Alarm.ogg");
        audio("/system/media/audio/ringtones/Ring.ogg");
        Uri alarm = audio("/system/media/audio/alarms/Alarm.ogg");
        Uri chosen = audio("/sdcard/Music/Chosen.ogg");
        // A ringtone already set to another media row is kept, while the alarm, which is unset,
        // still gets its default. The notification property is not set in this test.
        Settings.System.putString(cr, Settings.System.RINGTONE, chosen.toString());

        SKYSounds.checkDefaultRingtone(cr);

        assertEquals(chosen.toString(), Settings.System.getString(cr, Settings.System.RINGTONE));
        assertEquals(alarm.toString(), Settings.System.getString(cr, Settings.System.ALARM_ALERT));
    }

    @Test
    public void missingMediaLeavesSeedingToTheNextCall() {
        SystemProperties.set("ro.config.ringtone", "Ring.ogg");
        // The only media row carries a different file name, so the lookup for the ringtone finds
        // nothing.
        audio("/system/media/audio/ringtones/Other.ogg");

        SKYSounds.checkDefaultRingtone(cr);

        assertNull(Settings.System.getString(cr, Settings.System.RINGTONE));
        // The flag stays empty, which leaves seeding for a later call.
        assertEquals("", SystemProperties.get("persist.sys.sso.check.ringtone"));
    }

    /**
     * Returns the content URI of the new row; seeding is expected to write exactly these URI
     * strings into the settings.
     */
    private Uri audio(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        return cr.insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
    }
}
