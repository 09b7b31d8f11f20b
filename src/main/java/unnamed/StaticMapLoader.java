/*
 * Downloads a static map image over HTTP for a given size, centre, zoom and format, and records
 * progress lines with a timestamp. fetchImage builds the request URL from the parameters and the
 * static apiKey, download reads the body into a byte array, and the bytes are decoded into an
 * Image. success and the log, read through getLog, report how the last attempt went.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class StaticMapLoader {

    /**
     * Static, so each new loader replaces the key used by every instance.
     */
    public static String apiKey = null;

    /**
     * Epoch milliseconds of the most recent log entry.
     */
    public long lastUpdate = 0;
    /**
     * Set true only after the body has been read; a failure in download or fetchImage sets it back
     * to false.
     */
    public boolean success = false;

    private Vector log;

    public StaticMapLoader(String key) {
        this.log = new Vector();
        apiKey = key;
    }

    public final String[] getLog() {
        String[] logmessages = new String[log.size()];
        for (int i =0; i < logmessages.length; i++) {
            logmessages[i] = (String) log.elementAt(i);
        } 
        return logmessages;
    }

    private void addLog(String param) {
        log.addElement(param);
        this.lastUpdate = System.currentTimeMillis();
    }

    public final Image fetchImage(int width, int height, double latitude, double longitude, int zoom, String type) {
        Image image = null;

        try {
            // The center is "latitude,longitude".
            String url = StaticMapLoader.buildUrl(width, height, longitude, latitude, zoom, type);
            byte[] data = this.download(url);
            // If download failed it returns null, the null array makes this line throw, and the
            // catch below turns that into a null result.
            image = Image.createImage(data, 0, data.length);

        } catch (Exception e) {
            this.success = false;
            e.printStackTrace();
            addLog(e.toString());
        }

        return image;
    }

    /**
     * Longitude is taken before latitude, matching the call in fetchImage, while the URL writes
     * latitude first. Example: latitude 59.9, longitude 10.7, zoom 12 and size 200 by 150 give
     * center=59.9,10.7, zoom=12 and size=200x150.
     */
    private static String buildUrl(int width, int height, double longitude, double latitude, int zoom, String type) {
        return new StringBuffer()
                .append("http://maps.google.com/staticmap")
                .append("?center=")
                .append(latitude)
                .append(",")
                .append(longitude)
                .append("&format=")
                .append(type)
                .append("&zoom=")
                .append(zoom)
                .append("&size=")
                .append(width)
                .append("x")
                .append(height)
                .append("&key=")
                .append(apiKey)
                .toString();
    }

    private byte[] download(String url) throws Exception {
        HttpConnection connection = null;
        InputStream stream = null;
        byte[] data = null;

        try {
            this.addLog(I18n.getString("i.connecting to server..."));
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            stream = connection.openInputStream();
            // getLength returns -1 when the server sends no length, which selects the byte-by-byte
            // branch below.
            int length = (int)connection.getLength();

            this.addLog(I18n.getString("i.request sent..."));
            if (length > 0) {
                data = new byte[length];
                // a single read may return fewer bytes than requested
                int offset = 0;
                while (offset < length) {
                    int count = stream.read(data, offset, length - offset);
                    // If the stream ends before the declared length, the loop stops and the unread
                    // tail of the array stays zero.
                    if (count == -1)
                        break;
                    offset += count;
                }
            } else {
                // Without a known length, the body is read one byte at a time until the end of the
                // stream.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int ch;
                while ((ch = stream.read()) != -1) {
                    output.write(ch);
                }
                data = output.toByteArray();
                output.close();
            }
            this.addLog(I18n.getString("i.response received..."));
            this.success = true;
        } catch (SecurityException e) {
            this.success = false;
            e.printStackTrace();
            this.addLog(I18n.getString("i.connection failed") + "...");
            this.addLog(I18n.getString("i.denied by user") + "...");
        } catch (Exception e) {
            this.success = false;
            this.addLog(I18n.getString("i.connection failed") + "...");
            e.printStackTrace();
        } finally {
            // Both resources are closed whether or not the download succeeded; errors while
            // closing are only printed.
            try {
                if (stream != null) 
                    stream.close();
                if (connection != null) 
                    connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
