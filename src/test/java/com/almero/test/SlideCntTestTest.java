/*
 * Checks that a new SlideCntTest reports zero detections for argument 0 on the host, where nothing
 * slides.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SlideCntTestTest {
    @Test
    public void nothingSlidesSoCountIsZero() {
        assertEquals(0, new SlideCntTest().GetDetectionCnt(0));
    }
}
