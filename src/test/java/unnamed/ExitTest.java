/*
 * Checks the License entry of the main menu and that backing out of the Welcome screen ends the
 * MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void licenseEntryShowsTheLicenseMenuAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose("License");
        List license = (List) Phone.waitForTitle("License");
        assertEquals("Have license", license.getString(0));
        assertEquals("Retrieve license", license.getString(1));
        Phone.press("Back");
        Phone.waitForTitle("Welcome!");
        Phone.press("Ok");
        Phone.waitForTitle("License");
        Phone.press("Back");
        Phone.waitForTitle("Welcome!");
        Phone.press("Back");
        // Polls every 100 ms for up to 5 seconds until MIDletBridge no longer has a context for
        // the MIDlet, which the assertion takes to mean the MIDlet has ended.
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getMIDletContext(Phone.midlet) != null && System.currentTimeMillis() < end) Thread.sleep(100);
        assertNull("the MIDlet ended", MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
