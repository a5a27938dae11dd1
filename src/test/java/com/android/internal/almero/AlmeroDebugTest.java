/*
 * Checks that getAppNameByPID gives this app's package name for its own pid and null for pid -5,
 * which matches no process.
 */
package com.android.internal.almero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Process;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class AlmeroDebugTest {
    @Test
    public void namesTheRunningProcessOfPid() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                AlmeroDebug.getAppNameByPID(Process.myPid()));
        assertNull(AlmeroDebug.getAppNameByPID(-5));
    }
}
