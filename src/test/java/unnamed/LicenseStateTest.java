/*
 * Checks the trial rules of LicenseState without the emulator: a trial config counts as licensed
 * below ten reported positions, not at ten, and a recurring style sheet is licensed again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenseStateTest {

    @Test
    public void trialEndsAtTenPositionsAndMapsTheMainMenuOnce() {
        ClientConfig c = new ClientConfig();
        c.styleSheet = "Normal.Trial";
        c.reportPosition = 9;
        LicenseState.applyLicense(c);
        assertTrue(LicenseState.isLicensed());
        assertEquals(0, LicenseState.mapCommand(0));

        c.reportPosition = 10;
        LicenseState.applyLicense(c);
        assertFalse(LicenseState.isLicensed());
        assertEquals(400, LicenseState.mapCommand(400));
        // Once unlicensed, command 0 maps to 811 on its first call only; the next call gives 0
        // back, and 400 is left as it is.
        assertEquals(811, LicenseState.mapCommand(0));
        assertEquals(0, LicenseState.mapCommand(0));

        c.styleSheet = "Normal.Recurring";
        LicenseState.applyLicense(c);
        assertTrue(LicenseState.isLicensed());
    }
}
