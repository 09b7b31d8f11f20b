package unnamed;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet in MicroEmulator in this JVM and works it as a user does: reads the screen and
 * presses its commands on the phone's event thread.
 */
public final class Phone {
    public static MIDlet midlet;
    public static com.sun.net.httpserver.HttpServer server;
    public static File outbox = new File("target/sms-outbox-" + System.nanoTime() + ".txt");
    public static File mail = new File("target/mail-" + System.nanoTime());

    /** Starts the program and waits for the main menu. */
    public static void start() throws Exception {
        System.setProperty("user.home", new File("target/phone-home").getAbsolutePath());
        System.setProperty("wegolf.sms.outbox", outbox.getPath());
        outbox.delete();
        System.setProperty("wegolf.location.file", "stubs/data/positions.csv");
        System.setProperty("standin.mailOutbox", mail.getPath());
        System.setProperty("standin.pictures", mail.getPath() + "-pictures");
        System.setProperty("wegolf.camera.image", "stubs/data/camera.png");
        System.setProperty("microedition.commports", "COM1,COM2");
        System.setProperty("wegolf.serial.nmea", "stubs/data/track.nmea");
        server = standin.SyncServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad",
                        "src/main/jad/Wegolf.jad", "no.syneria.wegolf.client.Main" });
            }
        });
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 20000;
        // Display.getDisplay makes the MIDlet's display on its first call, unguarded: wait for the
        // program to make it, or the two threads may each make one.
        while (!((midlet = MIDletBridge.getCurrentMIDlet()) instanceof no.syneria.wegolf.client.Main)
                || MIDletBridge.getMIDletAccess(midlet) == null || MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(100);
        }
        waitForTitle("Wegolf");
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the current screen has this title. */
    public static Displayable waitForTitle(String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Displayable d = current();
            if (d != null && !(d instanceof javax.microedition.lcdui.Alert) && title.equals(d.getTitle())) return d;
            if (System.currentTimeMillis() > end) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    System.out.println("THREAD " + e.getKey().getName());
                    for (StackTraceElement el : e.getValue()) System.out.println("    at " + el);
                }
                throw new AssertionError("no screen titled " + title + "; showing " + d);
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the GPS view shows a position, and gives its four lines. */
    public static String[] waitForFix() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Displayable d = current();
            // The view fills a new array of lines in place, so it is read once and whole.
            String[] lines = (d instanceof GpsContinuousView) ? ((GpsContinuousView) d).lines : new String[1];
            if (lines.length == 4 && lines[3] != null && lines[0].startsWith("N ")) return lines;
            if (System.currentTimeMillis() > end) throw new AssertionError("no fix shown");
            Thread.sleep(100);
        }
    }

    /** Waits until the current screen is of this class. */
    public static Displayable waitFor(Class type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Displayable d = current();
            if (type.isInstance(d)) return d;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no " + type.getName() + " shown; showing " + d);
            Thread.sleep(100);
        }
    }

    /** The labels of the commands the current screen shows. */
    public static Vector labels() {
        Vector result = new Vector();
        Vector ui = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) result.addElement(((CommandUI) ui.elementAt(i)).getCommand().getLabel());
        return result;
    }

    /** Presses the current screen's command with this label, as its soft key does. */
    public static void press(String label) throws Exception {
        Vector ui = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                fire(c, current());
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + labels());
    }

    /** Types text into the current form's field with this label, or into the current text box. */
    public static void type(String label, String text) {
        if (current() instanceof javax.microedition.lcdui.TextBox) {
            ((javax.microedition.lcdui.TextBox) current()).setString(text);
            return;
        }
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof javax.microedition.lcdui.TextField && label.equals(form.get(i).getLabel())) {
                ((javax.microedition.lcdui.TextField) form.get(i)).setString(text);
                return;
            }
        }
        throw new AssertionError("no field " + label + " in " + form.getTitle());
    }

    /** The text of the alert shown now. */
    public static String alert() throws InterruptedException {
        return ((javax.microedition.lcdui.Alert) waitFor(javax.microedition.lcdui.Alert.class)).getString();
    }

    /** Marks the entry of the current list with this text as selected. */
    public static void mark(String item) throws Exception {
        select(item);
        Thread.sleep(500);
    }

    /** Chooses the entry of the current implicit list with this text. */
    public static void choose(String item) throws Exception {
        fire(List.SELECT_COMMAND, select(item));
    }

    private static List select(String item) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                list.setSelectedIndex(i, true);
                return list;
            }
        }
        throw new AssertionError("no entry " + item + " in " + list.getTitle());
    }

    public static String read(File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Waits for the first mail that the server stand-in delivers, and gives its text. */
    public static String firstMail() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            File[] mails = mail.listFiles();
            String text = (mails == null || mails.length == 0) ? "" : read(mails[0]);
            if (text.length() > 0 || System.currentTimeMillis() > end) return text;
            Thread.sleep(100);
        }
    }

    private static void fire(final Command c, final Displayable d) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    access().commandAction(c, d);
                } finally {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 20000;
            while (!ran[0] && System.currentTimeMillis() < end) done.wait(200);
        }
    }
}
