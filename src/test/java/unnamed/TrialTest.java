/*
 * Uses up the trial by saving a config with ten reported positions. Back from Pictures then shows
 * the trial-ended form; Next asks the server and shows its status, and Next again returns to the
 * main menu. Last, menu event 809 opens the license terms directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import no.syneria.wegolf.client.Main;

import org.junit.Test;

public class TrialTest {

    @Test
    public void usedUpTrialShowsDemoExpiredOnceAndAsksTheServer() throws Exception {
        Phone.start();
        AppController app = ((Main) Phone.midlet).controller;
        ClientConfig config = app.getConfig();
        // Ten is the count at which LicenseStateTest shows the trial ending; saveConfig stores it.
        config.reportPosition = 10;
        app.saveConfig(config);

        Phone.choose("Pictures");
        Phone.waitForTitle("Picture actions");
        // The expired form appears on leaving Pictures, not on entering it.
        Phone.press("Back");
        Form expired = (Form) Phone.waitForTitle("Subscription");
        assertEquals("The trial has ended. Free positions left: 0", ((StringItem) expired.get(0)).getText());
        Phone.press("Next");
        Phone.waitFor(ProgressCanvas.class);
        Form status = (Form) Phone.waitForTitle("Subscription");
        assertEquals("Trial subscription. Free positions left: 0", ((StringItem) status.get(0)).getText());
        Phone.press("Next");
        Phone.waitForTitle("Wegolf");

        // License terms, reached by a granted licence: OK saves the time and goes to the menu.
        app.windowControl.onMenuEvent(809, null);
        Phone.waitForTitle("License");
        Phone.press("Ok");
        Phone.waitForTitle("Wegolf");
        assertNotNull(app.getConfig().timestamp);
    }
}
