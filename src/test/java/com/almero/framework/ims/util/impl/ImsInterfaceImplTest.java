/*
 * Tests ImsInterfaceImpl against the ImsService stub registered as "imsservice". The stub's
 * register and startCall set the state that the interface then reports: registration, SIP state,
 * config string, error code, event time, call info and idle. The last test makes the service
 * unavailable and expects fixed defaults.
 */
package com.almero.framework.ims.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.ServiceManager;

import com.almero.framework.ims.util.IImsServiceInterface;
import com.almero.framework.ims.util.ImsInterface;
import com.almero.host.HostRunner;
import com.almero.stubs.ImsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(HostRunner.class)
public class ImsInterfaceImplTest {
    private final ImsInterface ims = new ImsInterfaceImpl();
    /**
     * The tests set registration and call state through this stub object, which ims also reads
     * from.
     */
    private final ImsService stack =
            (ImsService) IImsServiceInterface.Stub.asInterface(ServiceManager.getService("imsservice"));

    @Test
    public void registrationIsReportedAndUnregisterEndsIt() {
        stack.register(200, "pcscf=10.0.0.1");
        assertTrue(ims.IMSRegiState());
        assertEquals("true", ims.getVoLTEStatus());
        assertEquals("REGISTERED", ims.SIPRegiState());
        assertEquals("pcscf=10.0.0.1", ims.getAPCSConfig());
        // A successful 200 registration reports error code "0" rather than "200".
        assertEquals("0", ims.getErrorCode());
        // The event time is only checked to be set, not for a particular value.
        assertNotEquals("0", ims.getRegiEvTime());

        assertEquals(0, ims.unregister());
        assertFalse(ims.IMSRegiState());
        assertEquals("NOT_REGISTERED", ims.SIPRegiState());
        // A second unregister, with nothing registered, gives -1.
        assertEquals(-1, ims.unregister());
    }

    @Test
    public void refusedRegistrationGivesItsErrorCode() {
        stack.register(403, "pcscf=10.0.0.1");
        assertFalse(ims.IMSRegiState());
        assertEquals("403", ims.getErrorCode());
        // After a refused registration the config string is empty, not the one sent.
        assertEquals("", ims.getAPCSConfig());
    }

    @Test
    public void callInfoAndSrvccHandover() {
        assertTrue(ims.isIdle());
        assertFalse(ims.notifySRVCC());
        stack.startCall("AMR-WB up", "AMR-WB down");
        assertFalse(ims.isIdle());
        assertEquals("AMR-WB up", ims.getUPCallInfo());
        assertEquals("AMR-WB down", ims.getDOWNCallInfo());
        // notifySRVCC is true only during a call, false before it (as checked above), and it
        // returns the interface to idle.
        assertTrue(ims.notifySRVCC());
        assertTrue(ims.isIdle());
    }

    @Test
    public void absentServiceGivesDefaults() {
        ShadowServiceManager.setServiceAvailability("imsservice", false);
        assertFalse(ims.IMSRegiState());
        assertEquals(-1, ims.unregister());
        // Without the service isIdle is false, the opposite of its value with the service present
        // and no call.
        assertFalse(ims.isIdle());
        assertFalse(ims.notifySRVCC());
        for (String answer : new String[] {ims.getVoLTEStatus(), ims.getRegiEvTime(), ims.getAPCSConfig(),
                ims.getErrorCode(), ims.getUPCallInfo(), ims.getDOWNCallInfo(), ims.SIPRegiState()}) {
            // Every string getter falls back to "false" here, including error code and SIP state.
            assertEquals("false", answer);
        }
    }
}
