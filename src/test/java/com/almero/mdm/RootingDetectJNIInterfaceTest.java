/*
 * Checks that a call to setRootStatus under the shared HostRunner setup is then reported by
 * getRootStatus as a status of 1.
 */
package com.almero.mdm;

import static org.junit.Assert.assertEquals;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class RootingDetectJNIInterfaceTest {
    @Test
    public void setRootStatusIsReported() {
        RootingDetectJNIInterface.setRootStatus();
        assertEquals(1, RootingDetectJNIInterface.getRootStatus());
    }
}
