/*
 * Compares Sky_img_verify's checksums with java.util.zip.CRC32 over a temporary file, for the
 * whole file and for a prefix, each as zero-padded lowercase hex, and expects null for a path that
 * does not exist.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

@RunWith(HostRunner.class)
public class Sky_img_verifyTest {
    @Test
    public void verifiesFileAndBinaryByCrc() throws Exception {
        byte[] image = "boot image".getBytes("US-ASCII");
        File file = File.createTempFile("img", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), image);
        CRC32 crc = new CRC32();
        crc.update(image);
        Sky_img_verify verify = new Sky_img_verify();
        assertEquals(String.format("%08x", crc.getValue()), verify.Sky_File_Verify(file.getPath()));
        crc.reset();
        // The reset is needed so the expected value covers only the first 4 bytes, "boot", which
        // matches the length passed to Sky_Binary_Verify.
        crc.update(image, 0, 4);
        assertEquals(String.format("%08x", crc.getValue()), verify.Sky_Binary_Verify(file.getPath(), 4));
        assertNull(verify.Sky_File_Verify(file.getPath() + ".missing"));
    }
}
