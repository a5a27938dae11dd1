/*
 * Tests GotaJni. Starting an OTA session sets its status and the update flag. Ending it clears the
 * status and sets the reset flag, which clear_reset_status then clears. Permanent memory and the
 * backup buffer are written and read back byte for byte.
 */
package com.almero.gota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GotaJniTest {
    private final GotaJni gota = new GotaJni();

    @Test
    public void otaSessionMarksUpdateAndResetStatus() {
        // Clears both flags first, so the 1s read later come from this session.
        gota.gota_jni_clear_update_status();
        gota.gota_jni_clear_reset_status();
        assertEquals(0, gota.gota_jni_start(1, new byte[] {1, 2}));
        assertEquals(1, gota.gota_jni_get_status(1));
        assertEquals(1, gota.gota_jni_get_update_status());
        assertEquals(0, gota.gota_jni_end(1));
        assertEquals(0, gota.gota_jni_get_status(1));
        assertEquals(1, gota.gota_jni_get_reset_status());
        assertEquals(0, gota.gota_jni_clear_reset_status());
        assertEquals(0, gota.gota_jni_get_reset_status());
        // Ending a session that is already ended gives -1.
        assertEquals(-1, gota.gota_jni_end(1));
    }

    @Test
    public void permanentMemoryAndBackupRoundTrip() {
        // The return value is the count of bytes written, here 3.
        assertEquals(3, gota.gota_jni_set_permanent_mem(2, new byte[] {7, 8, 9}));
        byte[] id = new byte[4];
        // The read fills the whole 4-byte buffer, padding past the 3 stored bytes with 0, and
        // returns 4.
        assertEquals(4, gota.gota_jni_get_permanent_mem(2, id));
        assertArrayEquals(new byte[] {7, 8, 9, 0}, id);
        assertEquals(2, gota.gota_jni_write_backup(new byte[] {5, 6}));
        assertArrayEquals(new byte[] {5, 6}, gota.gota_jni_read_backup());
        assertEquals(0, gota.gota_jni_clear_backup());
        // After clearing, the backup reads as an empty array, not null.
        assertEquals(0, gota.gota_jni_read_backup().length);
    }
}
