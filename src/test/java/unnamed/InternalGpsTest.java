/*
 * Drives the emulated phone from the main menu into the GPS view, picks the internal receiver from
 * the GPS actions list, and checks the first fix drawn, the position commands that appear with it,
 * and that no receiver address is stored in the config.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class InternalGpsTest {

    @Test
    public void internalGpsShowsTheLocationDevicePositions() throws Exception {
        Phone.start();
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);
        Phone.press("GPS");
        List menu = (List) Phone.waitForTitle("GPS actions");
        assertEquals("Internal GPS", menu.getString(0));
        Phone.choose("Internal GPS");
        String[] lines = Phone.waitForFix();
        // The first line holds the latitude and the fourth the speed; each line is also the assert
        // message, so a failure shows what was drawn.
        assertTrue(lines[0], lines[0].startsWith("N 59\u00b056'0"));
        assertTrue(lines[3], lines[3].startsWith("Speed: 4."));
        assertTrue(Phone.labels().contains("Mail current position"));
        assertTrue(Phone.labels().contains("Weather"));
        assertEquals(null, ((no.syneria.wegolf.client.Main) Phone.midlet).controller.getConfig().gpsUrl);
    }
}
