// Stand-in for the phone's SMS network (JSR-120), which cannot be had here. MicroEmulator hands an
// "sms://<number>" URL to this class; each message sent is appended, number and text, to the
// outbox file named by the setting wegolf.sms.outbox. Without that setting there is no network.
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private String address;

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
        if (System.getProperty("wegolf.sms.outbox") == null) {
            throw new IOException("no SMS network: wegolf.sms.outbox is not set");
        }
        Connection c = new Connection();
        c.address = url;
        return c;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        // The type is ignored: even a binary message type gives a text message, unlike JSR-120.
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        // Always 1, whatever the length; JSR-120 counts the segments the text needs.
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("the SMS network stand-in only sends");
    }

    /**
     * The listener is dropped, so no message ever arrives.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void send(Message message) throws IOException {
        String number = message.getAddress().substring("sms://".length());
        String text = ((TextMessage) message).getPayloadText();
        synchronized (Connection.class) {
            try (PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("wegolf.sms.outbox"), true))) {
                out.println(new Date() + " to " + number + ": " + text);
            }
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
