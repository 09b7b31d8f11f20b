/*
 * Starts the emulated phone and checks the main menu's three entries and its Exit command, then
 * opens the GPS view, which has no receiver yet, and its help form, and returns with Ok.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartupTest {

    @Test
    public void startReachesTheMainMenuAndItsEntries() throws Exception {
        Phone.start();
        List menu = (List) Phone.current();
        assertEquals(3, menu.size());
        assertEquals("GPS", menu.getString(0));
        assertEquals("Pictures", menu.getString(1));
        assertEquals("License", menu.getString(2));
        assertTrue(Phone.labels().contains("Exit"));

        Phone.choose("GPS");
        GpsContinuousView view = (GpsContinuousView) Phone.waitFor(GpsContinuousView.class);
        assertEquals(null, view.gps);
        assertTrue(Phone.labels().contains("GPS"));
        assertTrue(Phone.labels().contains("Help"));

        Phone.press("Help");
        HelpForm help = (HelpForm) Phone.waitFor(HelpForm.class);
        assertEquals("Help", help.getTitle());
        // The first help item is the localized h.welcome text, looked up through I18n.
        assertEquals(I18n.getString("h.welcome"), ((javax.microedition.lcdui.StringItem) help.get(0)).getText());
        Phone.press("Ok");
        Phone.waitFor(GpsContinuousView.class);
    }
}
