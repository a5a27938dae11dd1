/*
 * Checks that sky_damp_process returns only as many bytes as the given PCM size, here the first 4
 * of 6.
 */
package com.almero.test;

import static org.junit.Assert.assertArrayEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class audioutilTest {
    @Test
    public void dampProcessAnswersPcmSizeBytes() {
        byte[] pcm = {1, -2, 3, -4, 5, -6};
        assertArrayEquals(new byte[] {1, -2, 3, -4}, new audioutil().sky_damp_process(pcm, 4, 1));
    }
}
