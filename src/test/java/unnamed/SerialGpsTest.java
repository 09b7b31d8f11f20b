/*
 * Connects the GPS view to a serial receiver on the emulated phone: COM1 and COM2 come from the
 * port list set in Phone.start, COM2 is chosen, and the fix it shows is read from the NMEA track
 * file. The chosen port is stored as gpsUrl at 9600 baud. Menu events 404, 408 and 409 then bring
 * status, position and distance alerts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class SerialGpsTest {

    @Test
    public void serialPortReceiverShowsItsSentences() throws Exception {
        Phone.start();
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);
        Phone.press("GPS");
        Phone.waitForTitle("GPS actions");
        Phone.choose("Serial ports");
        List ports = (List) Phone.waitForTitle("Select com port");
        assertEquals(2, ports.size());
        Phone.choose("COM2");
        String[] lines = Phone.waitForFix();
        assertTrue(lines[0], lines[0].startsWith("N 59\u00b056'0"));
        assertTrue(lines[1], lines[1].startsWith("E 10\u00b040'5"));
        assertEquals("comm:COM2;baudrate=9600", ((no.syneria.wegolf.client.Main) Phone.midlet).controller.getConfig().gpsUrl);

        WindowControl app = ((no.syneria.wegolf.client.Main) Phone.midlet).controller.windowControl;
        app.onMenuEvent(404, null);
        String status = Phone.alert();
        assertTrue(status, status.startsWith("Connected: True\nSatellite lock: True\nLatitude: N 59"));
        Phone.press("OK");
        Phone.waitFor(GpsContinuousView.class);
        app.onMenuEvent(408, null);
        assertTrue(Phone.alert().contains("Latitude    : N 59"));
        Phone.press("OK");
        Phone.waitFor(GpsContinuousView.class);
        // The 2.5 second pause separates the two 408 requests in time before 409 asks for the
        // distance.
        Thread.sleep(2500);
        app.onMenuEvent(408, null);
        Phone.alert();
        Phone.press("OK");
        Phone.waitFor(GpsContinuousView.class);
        app.onMenuEvent(409, null);
        String distance = Phone.alert();
        assertTrue(distance, distance.matches("(?s)Distance:\nDistance \\(m\\): [0-9]+\\.[0-9]+\n.*"));
        // substring(14) skips the 14 characters of "Distance (m): ", leaving the number.
        double metres = Double.parseDouble(distance.split("\n")[1].substring(14));
        assertTrue(distance, metres > 5 && metres < 100);
    }
}
