/*
 * Drives the emulated phone through the app events reached from the GPS view: sharing the app by
 * SMS, the about alert, the upgrade offer and switching the language. Each step checks the
 * resulting screen, alert or stored value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import no.syneria.wegolf.client.Main;

import org.junit.Test;

public class AppTest {

    @Test
    public void shareAboutUpgradeAndLanguage() throws Exception {
        Phone.start();
        AppController app = ((Main) Phone.midlet).controller;
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);

        Phone.press("Share app");
        Phone.waitForTitle("Share Wegolf");
        Phone.type("Phone", "012345");
        Phone.press("Next");
        // A number without a country code is rejected with an alert; once code 47 is added, the
        // test expects the SMS to go to 4712345.
        assertEquals("Please enter a valid phone no", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("Share Wegolf");
        Phone.type("Country code", "47");
        Phone.press("Next");
        Phone.waitFor(ProgressCanvas.class);
        Phone.waitFor(GpsContinuousView.class);
        assertTrue(Phone.read(Phone.outbox).contains(" to 4712345: Share Wegolf: http://downloads.example/sw/"));

        Phone.press("About");
        assertEquals("Wegolf 1.0.0\nSyneria\nhttp://www.wegolf.example/", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(GpsContinuousView.class);

        Phone.press("SW upgrade");
        // The offer appears because the reported latest version 1.1.0 is newer than 1.0.0; Ok then
        // raises 711 and the app returns to the GPS view.
        HelpForm offer = (HelpForm) Phone.waitFor(HelpForm.class);
        assertEquals("A new version is out: 1.1.0", ((StringItem) offer.get(0)).getText());
        Phone.press("Ok");
        Phone.waitFor(GpsContinuousView.class);

        Phone.press("Language");
        Phone.waitFor(ProgressCanvas.class);
        List languages = (List) Phone.waitFor(List.class);
        assertEquals("nb", languages.getString(0));
        Phone.choose("nb");
        Phone.waitFor(GpsContinuousView.class);
        // Avslutt appears because the new bundle is set before the GPS view is rebuilt; the stored
        // entry is then checked under the id nb.
        assertTrue(Phone.labels().contains("Avslutt"));
        assertEquals("nb", app.getI18nId());
        assertEquals("Bilder", ((LocalizedStrings) app.load("nb", "I18NStrings")).translate("m.pictures"));
    }
}
