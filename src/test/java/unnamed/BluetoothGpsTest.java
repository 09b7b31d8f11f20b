/*
 * Tests Bluetooth GPS discovery from end to end. A second JVM runs standin.BluetoothGps on the
 * BlueCove emulator stack, replaying track.nmea under device address 001B12345678, and this JVM's
 * phone is pointed at the same emulator through an RMI registry on a free port. The phone searches
 * twice, selects the receiver, waits for a fix, disconnects and reconnects, and the receiver
 * process is destroyed after the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.microedition.lcdui.List;

import no.syneria.wegolf.client.Main;

import org.junit.After;
import org.junit.Test;

public class BluetoothGpsTest {
    private Process receiver;

    @After
    public void stopReceiver() {
        if (receiver != null) receiver.destroy();
    }

    private static void waitForReceiver() throws InterruptedException {
        List devices = (List) Phone.waitForTitle("Bluetooth devices");
        // Polls every 200 ms for up to 30 seconds; if the receiver never shows, the assertion
        // below fails, or it throws on an empty list.
        long end = System.currentTimeMillis() + 30000;
        while (!receiverListed(devices) && System.currentTimeMillis() < end) Thread.sleep(200);
        assertEquals("GPS receiver", devices.getString(0));
    }

    /** The search thread empties and refills the list, so it may be empty when read. */
    private static boolean receiverListed(List devices) {
        try {
            return "GPS receiver".equals(devices.getString(0));
        } catch (IndexOutOfBoundsException emptied) {
            return false;
        }
    }

    @Test
    public void discoverConnectDisconnectAndReconnectABluetoothReceiver() throws Exception {
        int port;
        // Port 0 lets the system choose a free port, which is read and released before the
        // receiver is told to use it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        StringBuilder cp = new StringBuilder();
        // The receiver's class path is the test class path without the entries containing
        // microemu.
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            if (!entry.contains("microemu")) cp.append(entry).append(File.pathSeparator);
        }
        ArrayList<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(cp.toString());
        command.add("-Dbluecove.stack=emulator");
        command.add("-Dbluecove.emu.rmiRegistry=true");
        command.add("-Dbluecove.emu.rmiRegistryPort=" + port);
        command.add("-Dbluecove.deviceAddress=001B12345678");
        command.add("-Dbluecove.emulator.properties=stubs/data/bluecove.emulator.properties");
        command.add("standin.BluetoothGps");
        command.add("stubs/data/track.nmea");
        receiver = new ProcessBuilder(command).redirectErrorStream(true).start();
        final java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(receiver.getInputStream()));
        // Echoes the receiver's output until a line containing ready, so the phone starts only
        // once the receiver reports it is up, or once its output ends.
        for (String line = out.readLine(); line != null && !line.contains("ready"); line = out.readLine()) {
            System.out.println("receiver: " + line);
        }
        // The rest of the output is drained on a thread so the receiver cannot block on a full
        // pipe.
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (String line = out.readLine(); line != null; line = out.readLine()) System.out.println("receiver: " + line);
                } catch (java.io.IOException ended) {
                }
            }
        }).start();
        // The in-process BlueCove stack uses the same emulator and registry port as the receiver.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryPort", Integer.toString(port));

        Phone.start();
        Phone.choose("GPS");
        Phone.waitFor(GpsContinuousView.class);
        Phone.press("GPS");
        Phone.waitForTitle("GPS actions");
        Phone.choose("Discover gps");
        waitForReceiver();
        Phone.press("Back");
        Phone.waitForTitle("GPS actions");
        // A second search after Back must list the receiver again, since each search run empties
        // the device list and both vectors first.
        Phone.choose("Discover gps");
        waitForReceiver();
        Phone.press("Select");
        String[] lines = Phone.waitForFix();
        assertTrue(lines[2], lines[2].startsWith("Course: 4"));
        String url = ((Main) Phone.midlet).controller.getConfig().gpsUrl;
        // The saved GPS URL must be an RFCOMM URL for the emulated device's address.
        assertTrue(url, url.startsWith("btspp://001B12345678:"));
        assertTrue(Phone.labels().contains("Weather"));

        Phone.press("Disconnect");
        Phone.waitFor(GpsContinuousView.class);
        // Gives the disconnect time to finish before the view's gps field is checked.
        Thread.sleep(1500);
        GpsContinuousView view = (GpsContinuousView) Phone.current();
        assertEquals(null, view.gps);
        assertTrue(!Phone.labels().contains("Weather"));
        Phone.press("GPS");
        Phone.waitForTitle("GPS actions");
        Phone.choose("Reconnect gps");
        Phone.waitForFix();
    }
}
