// Stand-in for the sync server, which cannot be had here. The phone's HTTP goes to it through the
// JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), whatever host the URL names.
// It speaks SyncClient's protocol: a POST to .../synch/users carries writeUTF messages ("Segments:n"
// then n parts for a long one), each a KeyValueMessage; each answer goes back the same way.
// The licence server in it always refuses: its Subscriber records hold no SPN.
// Settings (system properties): standin.smsCentral, the number licence requests are sent to.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.KeyValueMessage;

public class SyncServer implements HttpHandler {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("stand-in servers listening on port " + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SyncServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int status = 200;
        if (path.endsWith("/synch/users")) {
            answer(new DataInputStream(exchange.getRequestBody()), new DataOutputStream(body));
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.size() == 0 ? -1 : body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }

    private void answer(DataInputStream in, DataOutputStream out) throws IOException {
        for (String text = read(in); text != null; text = read(in)) {
            KeyValueMessage request = KeyValueMessage.parse(text);
            System.out.println("sync stand-in: " + request.get("M2T"));
            KeyValueMessage reply = reply(request);
            if (reply != null) {
                write(out, reply.serialize());
            }
        }
    }

    /** The answer to one request message, or null for a type it does not serve. */
    protected KeyValueMessage reply(KeyValueMessage request) throws IOException {
        String type = request.get("M2T");
        String topic = request.get("Topic");
        if ("SMSCentral".equals(type)) {
            KeyValueMessage reply = new KeyValueMessage("SMSCentral");
            reply.put("SMSCentral", System.getProperty("standin.smsCentral", "2200"));
            return reply;
        }
        if ("TopicGetReq".equals(type) && "Subscriber".equals(topic)) {
            KeyValueMessage reply = new KeyValueMessage("TopicGetResp");
            reply.put("Topic", topic);
            reply.put("Subscriber", "SS;false;");
            return reply;
        }
        return null;
    }

    private static String read(DataInputStream in) throws IOException {
        try {
            String text = in.readUTF();
            if (text.startsWith("Segments:")) {
                StringBuilder joined = new StringBuilder();
                for (int i = Integer.parseInt(text.substring(9)); i > 0; i--) {
                    joined.append(in.readUTF());
                }
                text = joined.toString();
            }
            return text;
        } catch (EOFException end) {
            return null;
        }
    }

    private static void write(DataOutputStream out, String text) throws IOException {
        if (text.length() <= 30000) {
            out.writeUTF(text);
            return;
        }
        int segments = (text.length() + 29999) / 30000;
        out.writeUTF("Segments:" + segments);
        for (int i = 0; i < segments; i++) {
            out.writeUTF(text.substring(i * 30000, Math.min(text.length(), (i + 1) * 30000)));
        }
    }
}
