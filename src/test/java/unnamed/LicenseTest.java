package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LicenseTest {

    @Test
    public void retrieveAndHaveLicenseAreRefusedByTheServer() throws Exception {
        Phone.start();
        Phone.choose("License");
        Phone.waitForTitle("License");
        Phone.choose("Retrieve license");
        Phone.waitForTitle("E-mail");
        // The space in the address brings the invalid-address alert; the retry drops it.
        Phone.type("E-mail", "golfer @mail.example");
        Phone.press("Send");
        assertEquals("The e-mail address does not seem to be valid", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("E-mail");
        Phone.type("E-mail", "golfer@mail.example");
        Phone.press("Send");
        assertEquals("Your license information should be in your mailbox", Phone.alert());
        String sms = Phone.read(Phone.outbox);
        // The (?s) flag lets the match span lines in the outbox file; sharedCode may be any run of
        // digits.
        assertTrue(sms, sms.matches("(?s).* to 2200: WEGOLF licenseWCode email:golfer@mail.example channel:jad sharedCode:\\d+\\s*"));
        Phone.press("OK");
        Phone.waitForTitle("License");

        Phone.choose("Have license");
        Phone.waitForTitle("Configuration");
        // A short number without the country prefix gets the alert at once, while the +47 number
        // below reaches the server and comes back as a refusal form.
        Phone.type("Enter phone no", "123456");
        Phone.type("License code", "12345");
        Phone.press("Next");
        assertEquals("Invalid phone no or license", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("Configuration");
        Phone.type("Enter phone no", "+4712345678");
        Phone.press("Next");
        Form refusal = (Form) Phone.waitForTitle("Subscription");
        assertEquals("Invalid phone no or license", ((StringItem) refusal.get(0)).getText());
        Phone.press("Ok");
        Phone.waitForTitle("Configuration");

        // The stopped server is also the HTTP proxy set in Phone.start, so the next request cannot
        // connect.
        Phone.server.stop(0);
        Phone.type("License code", "12345");
        Phone.press("Next");
        ProgressCanvas progress = (ProgressCanvas) Phone.waitFor(ProgressCanvas.class);
        // Polls the progress screen's lines every 50 ms for up to ten seconds, since the failure
        // text shows up there some time after Next.
        long end = System.currentTimeMillis() + 10000;
        while ((progress.lines == null || !java.util.Arrays.asList(progress.lines).contains("Connection failed"))
                && System.currentTimeMillis() < end) Thread.sleep(50);
        assertTrue(java.util.Arrays.asList(progress.lines).contains("Connection failed"));
        Phone.waitForTitle("Configuration");
    }
}
