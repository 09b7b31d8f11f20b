package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A client for synchronizing the local state with the server over HTTP.
 */
public final class SyncClient {

    /**
     * The server base URL
     */
    public String serverUrl = null;
    /**
     * A user agent identifier
     */
    public String userAgent;
    /**
     * The time the most recent status message was added
     */
    public long lastMessageTime = 0;
    /**
     * A vector of messages to display to user in the gui
     */
    private Vector pending;
    /**
     * True if the last send succeeded
     */
    public boolean sendSucceeded = false;

    /**
     * The user agent is the platform property, or a fallback when absent, followed by " v." and
     * appVersion, e.g. "Unknown User Agent v.1.2".
     */
    public SyncClient(String serverUrl, String appVersion) {

        this.serverUrl = serverUrl;

        userAgent = System.getProperty("microedition.platform");
        if (userAgent == null)
            userAgent = "Unknown User Agent";

        userAgent = userAgent + " v." + appVersion;

    }

    /**
     * Sends a list of messages to the server, and returns a list of the server's
     * response. The method is not thread safe, but should be consecutively
     * callable from the same thread.
     */
    public KeyValueMessage[] sendMessages(KeyValueMessage[] array) {

        HttpConnection hc = null;
        DataOutputStream os = null;
        DataInputStream is = null;

        // The status list is reset on every call, so getMessages shows only this call's progress.
        // getMessages must not be called before the first sendMessages.
        pending = new Vector();

        Vector messages = new Vector();
        try {

            // The path is appended directly, so serverUrl must end with "/".
            String url = serverUrl + "synch/users";
            Log.log("Connecting to: " + url);

            addMessage(I18n.getString("i.connecting to server..."));

            hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE);

            //Set up the POST request
            hc.setRequestMethod("POST");
            hc.setRequestProperty("Content-Type", "text/plain");
            hc.setRequestProperty("User-Agent", userAgent);

            os = hc.openDataOutputStream();

            for (int i = 0; i < array.length; i++) {
                KeyValueMessage message = array[i];
                writeMessage(os, message.serialize());
                Log.log("Sent message to server:\n");
            }

            os.flush();
            // getResponseCode sends the request, so the body must be written and flushed before
            // it.
            int rc = hc.getResponseCode();

            Log.log("ResponseCode: " + rc);
            // A non-200 code is turned into an IOException so it takes the common failure path
            // below.
            if (rc != HttpConnection.HTTP_OK) {
                throw new IOException("ResponseCode: " + rc);
            }

            addMessage(I18n.getString("i.request sent..."));

            is = hc.openDataInputStream();
            int available = is.available();

            Log.log("Server.send: is.available()=" + available);

            boolean done = false;
            //Read messages until the stream is exhausted
            while (!done) {

                // A null message ends reading; messages parsed before it are kept.
                String codedMessage = readMessage(is);
                Log.log("Server.send: codedMessage:" + codedMessage);

                if (codedMessage == null) {
                    done = true;
                    continue;
                } else {
                    messages.addElement(KeyValueMessage.parse(codedMessage));
                }

            }

            addMessage(I18n.getString("i.response received..."));
            sendSucceeded = true;

        } catch (SecurityException se) {
            sendSucceeded = false;
            se.printStackTrace();
            addMessage(I18n.getString("i.connection failed") + "...");
            addMessage(I18n.getString("i.denied by user") + "...");
        } catch (Exception ie) {
            sendSucceeded = false;
            ie.printStackTrace();
            addMessage(I18n.getString("i.connection failed"));
            if (ie.getMessage() != null)
                addMessage(ie.getMessage());

        } catch (Error ie) {
            sendSucceeded = false;
            ie.printStackTrace();
            addMessage(I18n.getString("i.connection failed"));
            if (ie.getMessage() != null)
                addMessage(ie.getMessage());

        } finally {
            // All closes share one try, so if closing the output stream throws, the input stream
            // and connection stay open.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (hc != null) {
                    hc.close();
                }
            } catch (IOException ioe) {
            }
        }

        // Never null: a failure before any reply yields an empty array, a later failure yields the
        // messages read so far.
        KeyValueMessage[] result = new KeyValueMessage[messages.size()];
        for (int i = 0; i < messages.size(); i++) {
            result[i] = (KeyValueMessage) messages.elementAt(i);
        }

        return result;
    }

    /**
     * Returns null at end of stream. An I/O error, or an end of stream inside a segmented message,
     * is thrown to the caller, as is a malformed segment count (NumberFormatException).
     */
    private static String readMessage(DataInputStream is) throws IOException {

        String codedMessage = null;

        try {

            codedMessage = is.readUTF();

            if (codedMessage.startsWith("Segments:")) {

                //If the message contains the string Segments:xx the next xx messages should be appended
                //to this message
                int segments = Integer.parseInt(codedMessage.substring("Segments:".length()));
                Log.log("Server.readMessage. Segmented message, segments: " + segments);
                StringBuffer builder = new StringBuffer();

                for (int i = 0; i < segments; i++) {
                    builder.append(is.readUTF());
                }

                codedMessage = new String(builder);

            }

        } catch (EOFException eof) {
            Log.log("Server.readMessage: End of File encountered ");
            if (codedMessage != null) {
                throw eof;
            }
        } catch (IOException ioe) {
            Log.log("Server.readMessage: Connection closed prematurely");
            ioe.printStackTrace();
            throw ioe;
        }

        return codedMessage;
    }

    private static void writeMessage(DataOutputStream os, String message) throws IOException {

        // writeUTF accepts at most 65535 encoded bytes. 30000 chars stays within that only while
        // each char encodes in at most two bytes.
        if (message.length() > 30000) {

            // Ceiling division: 65000 chars gives 3 segments, 60000 gives 2. Exactly 30000 is sent
            // unsegmented.
            int segments = message.length() / 30000 + (message.length() % 30000 > 0 ? 1 : 0);
            // The header is followed by that many strings, which readMessage joins back together.
            // An unsegmented message must not itself begin with "Segments:".
            os.writeUTF("Segments:" + segments);

            for (int i = 0; i < segments; i++) {

                // The last segment ends at the message length, e.g. 60000-65000 for a 65000-char
                // message.
                String sub = message.substring(i * 30000, (i + 1 >= segments ? message.length() : (i + 1) * 30000));
                os.writeUTF(sub);
            }

        } else {

            os.writeUTF(message);
        }

    }

    /**
     * Get the messages to be displayed by this task. The contents of the messages may change over time.
     *
     * @return the messages to be show
     */
    public String[] getMessages() {

        String[] result = new String[pending.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) pending.elementAt(i);
        }

        return result;
    }

    /**
     * Adds a status message to the list of messages to be shown to the user.
     *
     * @param message the message to be added
     */
    private void addMessage(String message) {
        pending.addElement(message);

        lastMessageTime = System.currentTimeMillis();
    }

}
