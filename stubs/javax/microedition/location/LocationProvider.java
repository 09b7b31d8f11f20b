// Stand-in for the phone's JSR-179 location device, which no registry serves. It replays the
// positions of the file named by the setting wegolf.location.file, one line each, in turn and
// looping: latitude,longitude,altitude,course,speed (degrees, metres, degrees, metres a second).
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationProvider implements Runnable {
    public static final int AVAILABLE = 1;

    private final List<String> lines;
    private LocationListener listener;
    private int interval;
    private Thread thread;

    private LocationProvider(List<String> lines) {
        this.lines = lines;
    }

    /**
     * The criteria are ignored; JSR-179 gives null when no provider meets them.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String file = System.getProperty("wegolf.location.file");
        if (file == null) {
            throw new LocationException("no location device: wegolf.location.file is not set");
        }
        List<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            throw new LocationException("cannot read " + file + ": " + e.getMessage());
        }
        if (lines.isEmpty()) {
            throw new LocationException("no positions in " + file);
        }
        return new LocationProvider(lines);
    }

    /**
     * Calls the listener every interval seconds (-1: once a second) with the next position; a null
     * listener stops the updates.
     */
    public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
        this.listener = listener;
        // Timeout and maxAge are ignored, and an interval of 0 or less becomes one second; in
        // JSR-179, 0 means state changes only.
        this.interval = interval > 0 ? interval : 1;
        if (listener == null) {
            thread = null;
        } else if (thread == null) {
            thread = new Thread(this, "location");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void run() {
        for (int i = 0; ; i++) {
            LocationListener target;
            synchronized (this) {
                if (thread != Thread.currentThread()) {
                    return;
                }
                target = listener;
            }
            String[] f = lines.get(i % lines.size()).split(",");
            // Horizontal accuracy is fixed at 10 metres.
            QualifiedCoordinates c = new QualifiedCoordinates(Double.parseDouble(f[0].trim()),
                    Double.parseDouble(f[1].trim()), Float.parseFloat(f[2].trim()), 10f);
            target.locationUpdated(this, new Location(c, Float.parseFloat(f[3].trim()),
                    Float.parseFloat(f[4].trim()), System.currentTimeMillis()));
            try {
                Thread.sleep(interval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
