// Stand-in for a GPS receiver on the phone's serial port, which cannot be had here. MicroEmulator
// hands a "comm:<port>;..." URL to this class; the port's input replays the NMEA file named by the
// setting wegolf.serial.nmea (see standin.NmeaReplay), and what the phone writes is dropped. The
// phone lists its ports from the setting microedition.commports.
package org.microemu.cldc.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.microemu.microedition.io.ConnectionImplementation;

import standin.NmeaReplay;

public class Connection implements StreamConnection, ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
        if (System.getProperty("wegolf.serial.nmea") == null) {
            throw new IOException("nothing on " + url + ": wegolf.serial.nmea is not set");
        }
        return new Connection();
    }

    public InputStream openInputStream() throws IOException {
        return new NmeaReplay(System.getProperty("wegolf.serial.nmea"));
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() {
        return new OutputStream() {
            public void write(int b) {
            }
        };
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(openOutputStream());
    }

    public void close() {
    }
}
