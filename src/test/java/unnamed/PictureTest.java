package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class PictureTest {

    /**
     * Capture fills picture later, so this polls every 100 ms for up to ten seconds and fails if
     * it is still null.
     */
    private static void waitForPicture(PictureFormScreen camera) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (camera.picture == null && System.currentTimeMillis() < end) Thread.sleep(100);
        assertNotNull("the snapshot was taken", camera.picture);
    }

    @Test
    public void takeEditPublishShareAndDeleteAPicture() throws Exception {
        Phone.start();
        Phone.choose("Pictures");
        List menu = (List) Phone.waitForTitle("Picture actions");
        // With no pictures saved, the list holds only the New photo entry.
        assertEquals(1, menu.size());
        Thread.sleep(500);
        // Publish is checked only after the pause, so a command added late would still be caught.
        assertFalse(Phone.labels().contains("Publish"));

        Phone.choose("New photo");
        PictureFormScreen camera = (PictureFormScreen) Phone.waitFor(PictureFormScreen.class);
        Phone.press("Capture");
        waitForPicture(camera);
        // Decodes the stored bytes to check the snapshot's pixel size.
        Image shot = Image.createImage(camera.picture.imageData, 0, camera.picture.imageData.length);
        assertEquals(640, shot.getWidth());
        assertEquals(480, shot.getHeight());
        // After Discard the screen offers Capture again, as the next line checks.
        Phone.press("Discard");
        assertTrue(Phone.labels().contains("Capture"));
        Phone.press("Capture");
        Thread.sleep(300);
        waitForPicture(camera);
        String name = camera.picture.getName();
        Phone.press("Save");
        menu = (List) Phone.waitForTitle("Picture actions");
        // The saved picture is listed second, right after New photo, under the name getName gave.
        assertEquals(name, menu.getString(1));

        Phone.choose(name);
        PictureFormScreen viewer = (PictureFormScreen) Phone.waitFor(PictureFormScreen.class);
        // Two LEFT presses pan offsetX to 2, and FIRE resets it to 0.
        viewer.keyPressed(viewer.getKeyCode(Canvas.LEFT));
        viewer.keyPressed(viewer.getKeyCode(Canvas.LEFT));
        assertEquals(2, viewer.offsetX);
        viewer.keyPressed(viewer.getKeyCode(Canvas.FIRE));
        assertEquals(0, viewer.offsetX);
        Phone.press("Edit");
        Phone.waitForTitle(name);
        Phone.type("Title", "Hole 7");
        Phone.type("Description", "Out of the bunker");
        Phone.press("Save");
        Phone.waitForTitle("Picture actions");

        // mark only selects the entry, so the next command acts on this picture instead of opening
        // it.
        Phone.mark(name);
        Phone.press("Publish");
        Phone.waitFor(ProgressCanvas.class);
        Phone.waitForTitle("Picture actions");
        // Publishing writes name.txt with the title and description and name.jpg with the image
        // into the -pictures folder set in Phone.start; the jpg must exceed 1000 bytes.
        File portal = new File(Phone.mail.getPath() + "-pictures");
        String text = Phone.read(new File(portal, name + ".txt"));
        assertTrue(text, text.contains("title: Hole 7") && text.contains("description: Out of the bunker"));
        assertTrue(new File(portal, name + ".jpg").length() > 1000);

        Phone.mark(name);
        Phone.press("Share");
        Phone.waitForTitle("E-mail");
        Phone.type("To:", "friend@mail.example");
        Phone.press("Send");
        Phone.waitForTitle("Picture actions");
        String mail = Phone.firstMail();
        assertTrue(mail, mail.contains("To: friend@mail.example") && mail.contains("WeGolfPictureInvitation") && mail.contains(name));

        AppController app = ((no.syneria.wegolf.client.Main) Phone.midlet).controller;
        ListItem info = new ListItem(name);
        // Menu event 510 with the picture's name opens its edit form, whose first field still
        // holds the saved title.
        app.windowControl.onMenuEvent(510, info);
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) Phone.waitForTitle(name);
        assertEquals("Hole 7", ((javax.microedition.lcdui.TextField) form.get(0)).getString());
        Phone.press("Back");
        Phone.waitForTitle("Picture actions");
        // Event 507 with code 505 brings a Select list of pictures, and choosing the name there
        // opens the viewer.
        info.code = new Integer(505);
        app.windowControl.onMenuEvent(507, info);
        Phone.waitForTitle("Select");
        Phone.choose(name);
        Phone.waitFor(PictureFormScreen.class);
        Phone.press("Back");
        Phone.waitForTitle("Picture actions");

        Phone.mark(name);
        Phone.press("Delete");
        Phone.waitForTitle("Delete");
        Phone.press("Ok");
        menu = (List) Phone.waitForTitle("Picture actions");
        // After the delete, only New photo is left.
        assertEquals(1, menu.size());

        Phone.choose("New photo");
        camera = (PictureFormScreen) Phone.waitFor(PictureFormScreen.class);
        Phone.press("Capture");
        waitForPicture(camera);
        name = camera.picture.getName();
        Phone.press("Edit");
        Phone.waitForTitle(name);
        Phone.type("Title", "Hole 8");
        // Back, not Save, leaves the editor here; event 510 below shows the new title was kept.
        Phone.press("Back");
        Phone.waitForTitle("Picture actions");
        app.windowControl.onMenuEvent(510, new ListItem(name));
        form = (javax.microedition.lcdui.Form) Phone.waitForTitle(name);
        assertEquals("Hole 8", ((javax.microedition.lcdui.TextField) form.get(0)).getString());
    }
}
