// Stand-in for a Bluetooth GPS receiver, a device that cannot be had here. It joins BlueCove's
// emulator stack as a device of its own (run it with -Dbluecove.stack=emulator and the emulator's
// RMI registry settings; its name comes from bluecove.emulator.properties), offers an RFCOMM serial
// port service named "GPS", and streams the NMEA file given as argument on each connection
// (see NmeaReplay).
package standin;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothGps {

    public static void main(String[] args) throws IOException {
        final String file = args[0];
        LocalDevice device = LocalDevice.getLocalDevice();
        StreamConnectionNotifier service = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
        System.out.println("Bluetooth GPS " + device.getBluetoothAddress() + " ready");
        while (true) {
            final StreamConnection connection = service.acceptAndOpen();
            new Thread(new Runnable() {
                public void run() {
                    try (InputStream nmea = new NmeaReplay(file);
                            OutputStream out = new BufferedOutputStream(connection.openOutputStream())) {
                        for (int b = nmea.read(); b >= 0; b = nmea.read()) {
                            out.write(b);
                            if (b == '\n') {
                                out.flush();
                            }
                        }
                    } catch (IOException closed) {
                        System.out.println("Bluetooth GPS: connection ended");
                    }
                }
            }).start();
        }
    }
}
