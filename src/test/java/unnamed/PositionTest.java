/*
 * Takes a fix from the internal GPS on the emulated phone and sends it by mail and by SMS, then
 * opens the weather grid and the map view from the GPS screen. Address and phone entry are checked
 * for rejects, and Add collects several recipients before Send. The weather grid's cells are
 * edited by key presses, while TableGrid and TextStyle are run directly on an offscreen image. The
 * map viewer is zoomed twice and panned, and its private fields are read through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import no.syneria.wegolf.client.Main;

import org.junit.Test;

public class PositionTest {

    @Test
    public void positionGoesByMailAndSmsAndShowsWeatherAndMaps() throws Exception {
        Phone.start();
        AppController app = ((Main) Phone.midlet).controller;
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);
        Phone.press("GPS");
        Phone.waitForTitle("GPS actions");
        Phone.choose("Internal GPS");
        Phone.waitForFix();

        Phone.press("Mail current position");
        Phone.waitForTitle("E-mail");
        // An address without @ makes Add raise the alert and keeps the E-mail screen.
        Phone.type("To:", "nobody");
        Phone.press("Add");
        assertEquals("The e-mail address does not seem to be valid", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("E-mail");
        Phone.type("To:", "a@mail.example");
        Phone.press("Add");
        Phone.type("To:", "b mail.example");
        Phone.press("Send");
        assertEquals("The e-mail address does not seem to be valid", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("E-mail");
        Phone.type("To:", "b@mail.example");
        Phone.press("Send");
        Phone.waitFor(GpsContinuousView.class);
        String mail = Phone.firstMail();
        // Recipients are joined by a comma and space in the order they were added.
        assertTrue(mail, mail.startsWith("To: a@mail.example, b@mail.example"));
        assertTrue(mail, mail.contains("Latitude    : N 59\u00b056'"));
        // The mail gives the latitude both in degrees and minutes and as a decimal in the
        // showLocation link.
        assertTrue(mail, mail.contains("showLocation.do?lat=59.934"));

        Phone.waitForFix();
        Phone.press("SMS position");
        Phone.waitForTitle("SMS");
        // The SMS text is typed into a text box, where type ignores the label, so null is passed.
        Phone.type(null, "On the green");
        Phone.press("Next");
        Phone.waitForTitle("Phone");
        // Four digits are too few and raise the phone number alert.
        Phone.type("To:", "4712");
        Phone.press("Send");
        assertEquals("Please enter a valid phone no", Phone.alert());
        Phone.press("OK");
        Phone.waitForTitle("Phone");
        Phone.type("To:", "4712345678");
        Phone.press("Add");
        Phone.type("To:", "4798765432");
        Phone.press("Send");
        Phone.waitFor(ProgressCanvas.class);
        Phone.waitFor(GpsContinuousView.class);
        String sms = Phone.read(Phone.outbox);
        assertTrue(sms, sms.contains("to 4712345678: On the green Link: http://maps.example/m/p/?u="));
        assertTrue(sms, sms.contains("to 4798765432: On the green Link: "));
        assertTrue(sms, sms.contains("&lat=59.93") && sms.contains("&lng=10.68") && sms.contains("&m=s"));
        // After the two SMS recipients, the config's reportPosition reads 2.
        assertEquals(2, app.getConfig().reportPosition);

        Phone.waitForFix();
        Phone.press("Weather");
        GridCanvas grid = (GridCanvas) Phone.waitFor(GridCanvas.class);
        assertEquals("oslo/0757", grid.getTitle());
        assertEquals(4, grid.rows);
        assertEquals("06-12", grid.grid.cells[0][1]);
        assertEquals("8.5", grid.grid.cells[0][2]);
        assertEquals("SSW", grid.grid.cells[0][4]);
        assertEquals("3.2", grid.grid.cells[0][5]);
        // editable is set directly so keys edit cells: RIGHT moves to cell 1, FIRE starts editing
        // and KEY_NUM1 appends 1, giving 06-121.
        grid.editable = true;
        grid.keyPressed(grid.getKeyCode(Canvas.RIGHT));
        grid.keyPressed(grid.getKeyCode(Canvas.FIRE));
        grid.keyPressed(Canvas.KEY_NUM1);
        assertEquals("06-121", grid.grid.cells[0][1]);
        for (int i = 0; i < 6; i++) {
            grid.keyPressed(Canvas.KEY_STAR);
        }
        grid.keyPressed(grid.getKeyCode(Canvas.DOWN));
        // After six STAR presses and a DOWN, the edited cell reads -1.
        assertEquals("-1", grid.grid.cells[0][1]);
        // A TableGrid with a single row is painted on a 100 by 100 offscreen image with no assert,
        // so only an exception would fail here.
        TableGrid empty = new TableGrid();
        empty.setDataFromRows(new String[][] { { "Date", "Time" } }, 1, 2);
        Graphics g = Image.createImage(100, 100).getGraphics();
        empty.paint(g, 0, 0, 100, 100, 0, 0);
        TextStyle style = new TextStyle();
        style.style = new Integer(Font.STYLE_BOLD);
        style.size = new Integer(Font.SIZE_LARGE);
        // apply sets the Graphics font from the style's style and size, read back from the same
        // Graphics.
        style.apply(g);
        assertEquals(Font.STYLE_BOLD, g.getFont().getStyle());
        assertEquals(Font.SIZE_LARGE, g.getFont().getSize());
        Phone.press("Back");
        Phone.waitFor(GpsContinuousView.class);

        EventParams map = new EventParams("Location", GpsManager.getLocation());
        // Event 421 with the current location opens the map viewer.
        app.windowControl.onMenuEvent(421, map);
        ImageViewer viewer = (ImageViewer) Phone.waitFor(ImageViewer.class);
        // Each Zoom in may put up a new viewer, so it is fetched again after a pause.
        Phone.press("Zoom in");
        Thread.sleep(500);
        viewer = (ImageViewer) Phone.waitFor(ImageViewer.class);
        Phone.press("Zoom in");
        Thread.sleep(500);
        viewer = (ImageViewer) Phone.waitFor(ImageViewer.class);
        java.lang.reflect.Field zoom = ImageViewer.class.getDeclaredField("zoomLevel");
        zoom.setAccessible(true);
        // Two zoom steps leave zoomLevel at 17 and the map image 200 pixels wide.
        assertEquals(17, zoom.getInt(viewer));
        java.lang.reflect.Field image = ImageViewer.class.getDeclaredField("image");
        image.setAccessible(true);
        assertEquals(200, ((Image) image.get(viewer)).getWidth());
        java.lang.reflect.Field pan = ImageViewer.class.getDeclaredField("panX");
        pan.setAccessible(true);
        viewer.keyPressed(viewer.getKeyCode(Canvas.RIGHT));
        // One RIGHT key moves panX to -1.
        assertEquals(-1, pan.getInt(viewer));
        Phone.press("Back");
        Phone.waitFor(GpsContinuousView.class);
    }
}
