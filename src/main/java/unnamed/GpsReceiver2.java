package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * GPS receiver that reads NMEA sentences from a stream connection.
 */

public class GpsReceiver2 implements GpsReceiver, Runnable {

    public String connectionUrl;
    public StreamConnection connection;
    public DataInputStream input;
    public DataOutputStream output;
    public volatile boolean connected = false;

    public int satellites;
    public Decimal hdop = new Decimal(0L);

    public LocationFix lastFix;
    public boolean fixValid = false;
    public Vector listeners = new Vector();
    public Vector fixHistory = new Vector();
    /**
     * The reader thread loops only while this is true; stop clears it and ends the thread after
     * its current read.
     */
    private volatile boolean running = false;
    /**
     * The one reader thread; a new one starts only after it has ended.
     */
    private Thread reader;
    public boolean urlSet = false;
    
    public static GpsReceiver instance;

    public GpsReceiver2() {

    }

    /**
     * Initializes receiver.
     * This method stores connection URL and does not perform actual
     * binding of any resources (eg radio device)
     */
    public final void connect(String connectionUrl) {
        Log.log("GPSLocationProvider.initialize: connectionUrl: " + connectionUrl);

        this.connectionUrl = connectionUrl;
        // A null URL leaves urlSet unchanged, so once true it stays true for this receiver.
        if (connectionUrl != null) urlSet = true;
    }



    public boolean isLinked() {
        return urlSet;
    }


    public void start() {

        if (connectionUrl == null) {
            Log.log("GPSLocationProvider.connect: FAILED no connection Url");
            return;
        }
        Log.log("GPSLocationProvider.connect: " + connectionUrl);
        // If opening or writing throws, connected stays false and no reader thread is started.
        try {
            if (connection != null)
                stop();
            // An earlier reader thread ends before running is set for the new one.
            if (reader != null) {
                running = false;
                reader.join();
            }
            running = true;
            connection = (StreamConnection) Connector.open(connectionUrl);
            input = connection.openDataInputStream();
            output = connection.openDataOutputStream();

            //Send a request to start continously broadcast messages from the GPS
            output.write("$STA\r\n".getBytes());
            // Set only after both streams are open and the start request is written, so the reader
            // thread never sees half-open streams.
            connected = true;
            reader = new Thread(this);
            reader.start();

        } catch (IOException expn) {
            connected = false;
        } catch (InterruptedException expn) {
        }


    }


    public final void reset() {
        // Starts a reader thread, unless one is running, without reopening anything; it relies on
        // streams from start or on the run loop's reconnect.
        running = true;
        if (reader == null || !reader.isAlive()) {
            reader = new Thread(this);
            reader.start();
        }
    }



    public void stop() {
        Log.log("GPSLocationProvider.disconnect:");

        running = false;
        connected = false;
        try {
            if (input != null) input.close();
            if (output != null) output.close();
            if (connection != null) connection.close();
            //Remember to reset the variables
            input = null;
            connection = null;
        } catch (IOException expn) {
        }

    }


    /**
     * Gets current location fix.
     * If there is no fix yet, this method waits two seconds
     * before returning the last fix.
     */
    public LocationFix getLocation() {
        // Blocks the caller for up to 2 seconds only while no position has ever been read, and can
        // still return null.
        if (lastFix == null) {
            // wait for GPS
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException expn) {
            }
        }

        return lastFix;
    }
    public final LocationFix getLocationAt(long millisInPast) {
        if (lastFix != null) {
            long now = System.currentTimeMillis();
            // The age limit is strict: a position 3000 ms old is returned for millisInPast 5000
            // but not for 3000.
            if (now - lastFix.timestamp < millisInPast)
                return lastFix;
            else return null;
        }
        else return null;
    }


    /**
     * Blocks until a valid RMC sentence arrives. GGA sentences read first update satellites, HDOP
     * and the altitude string used for the next RMC position. Lines with a bad checksum are
     * skipped.
     */
    private LocationFix readFix() throws IOException {

        // reads sentences until a valid RMC sentence gives a fix
        LocationFix newFix = null;
        // Used until a GGA sentence with an altitude is seen, so a position from the first RMC
        // carries "0.0".
        String altitudeStr = "0.0";
        while (newFix == null) {
            String nmeaLine = readLine();

            if (!isChecksumValid(nmeaLine)) {
                continue;
            }


            if (nmeaLine.startsWith("$GPRMC")) {

                RmcSentence rmc = RmcSentence.parse(nmeaLine);
                // Leaving the loop here keeps newFix null, and lastFix stays as it was.
                if (rmc == null) { break; }
                fixValid = rmc.valid;
                if (fixValid) {

                    Coordinate coord =
                        new Coordinate (
                            rmc.north, rmc.latitude,
                            rmc.east, rmc.longitude,
                            altitudeStr
                        );

                    // Speed is converted from knots to km/h: 10 knots gives 18.52.
                    newFix =
                        new LocationFix(
                            coord,
                            System.currentTimeMillis(),
                            Decimal.parse(rmc.course, 10),
                            Decimal.parse(rmc.speedKnots, 10)
                            .multiply(Decimal.parse("1.852", 10)),
                            hdop
                        );


                }
            }

            if (nmeaLine.startsWith("$GPGGA")) {

                GpggaSentence gga = GpggaSentence.parse(nmeaLine);
                if (gga == null) { break; }
                satellites = gga.satelliteCount;
                hdop = Decimal.parse(gga.hdop, 10);
                if (gga.altitude != null) altitudeStr = gga.altitude;
            }
        }
        // A sentence that fails to parse leaves the last known position.
        return newFix != null ? (lastFix = newFix) : null;
    }


    
    /** Utility method for reading single line from underlying receiver */
    public final String readLine() throws IOException {
        // A line ends only at CR followed by LF; the CR is dropped. End of stream makes readByte
        // throw EOFException, which run treats as a disconnect. Each byte becomes one char, so
        // only single-byte text is read intact.
        StringBuffer line = new StringBuffer();
        boolean done = false;
        boolean lastIsCr = false;
        while (!done) {
            char ch = (char) input.readByte();
            if (!(lastIsCr && ch == '\n')) {
                if (ch == '\r')
                    lastIsCr = true;
                else
                    line.append(ch);
            }
            else
                done = true;
        }
        return line.toString();
    }


    public static GpsReceiver createInstance() {
        instance = new GpsReceiver2();
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }


    public boolean isFixValid() {
        return fixValid;
    }

    public int getState() {
        return satellites;
    }

    public int getSatelliteCount() {
        Decimal hacc = Decimal.ceil(new Decimal(4).multiply(hdop));
        return (int) hacc.toLong();
    }


    /**
     * XORs every byte between the leading '$' and the first '*' and compares the result, as
     * upper-case hex, with the text after the '*'. A body of "AB" gives 0x41 ^ 0x42 = 0x03, which
     * prints as "3" and is padded to "03". Null input returns false.
     */
    public static boolean isChecksumValid(String sentence) {
        boolean valid = false;
        if (sentence != null) {
            Tokenizer sentenceTokenizer = new Tokenizer(sentence + "*", '*');
            String nmea = sentenceTokenizer.nextToken();
            String checkSum = sentenceTokenizer.nextToken();
            if (nmea != null && checkSum != null) {
                // An empty body throws StringIndexOutOfBoundsException here, or at bytes[0] below;
                // run catches the first.
                nmea = nmea.substring(1);

                byte[] bytes = nmea.getBytes();
                byte checkSumOfData = bytes[0];
                for (int i = 1; i < bytes.length; i++)
                    checkSumOfData ^= bytes[i];

                String checksum = Integer.toHexString(checkSumOfData).toUpperCase();
                // NMEA checksums are always sent as two hex digits
                if (checksum.length() == 1)
                    checksum = "0" + checksum;

                valid = checksum.equals(checkSum);
            }
        }

        return valid;
    }

    public final void recordLocation() {

        // Appends the current position, which may be null after getLocation's 2-second wait.
        fixHistory.addElement(this.getLocation());
        
    }

    public final LocationFix[] getLocationHistory() {

        LocationFix[] fixHistoryArray = new LocationFix[fixHistory.size()];
        for (int i=0; i<fixHistoryArray.length; i++)
            fixHistoryArray[i] = (LocationFix) fixHistory.elementAt(i);
        return fixHistoryArray;
    }

    /**
     * The inner loop reads while connected. When a read fails, the outer loop waits 2 seconds and
     * reopens the connection, repeating until running is cleared. stop in the finally block always
     * releases the streams.
     */
    public void run() {
        try {
            while (running) {

                // read and store location data available
                while (connected) {
                    try {

                        //Wait for input data about location from the GPS
                        this.readFix();
                        for (int i=0; i < listeners.size(); i++) {
                            listeners.elementAt(i);
                        }
                    }
                    catch (IOException expn) {

                        expn.printStackTrace();
                        //disconnected. Try to reconnect
                        connected = false;
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (StringIndexOutOfBoundsException se) {
                        // malformed sentences are skipped
                    }
                }


                // connection timed out, wait and then try to repeat
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException expn) {
                }
                if (!connected && running)
                {
                    Log.log("GPSLocationProvider.run: trying to reconnect");

                    try {
                        try
                        {
                            if (input != null) input.close();
                            if (output != null) output.close();
                            if (connection != null) connection.close();
                        } catch (IOException expn) {
                            expn.printStackTrace();
                        }
                        input = null;
                        connection = null;

                        //Initialize GPS
                        connection = (StreamConnection) Connector.open(connectionUrl);
                        input = connection.openDataInputStream();
                        output = connection.openDataOutputStream();

                        connected = true;
                    } catch (IOException expn) {
                        connected = false;
                    }
                }
            }

        }  catch (Exception expn) {
           expn.printStackTrace();
        }
        finally {
            this.stop();
        }

    }

}
