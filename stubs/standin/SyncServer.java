// Stand-in for the sync server, which cannot be had here. The phone's HTTP goes to it through the
// JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), whatever host the URL names.
// It speaks SyncClient's protocol: a POST to .../synch/users carries writeUTF messages ("Segments:n"
// then n parts for a long one), each a KeyValueMessage; each answer goes back the same way.
// The licence server in it always refuses: its Subscriber records hold no SPN.
// It is also the mail server (SendMail: each mail a file in the folder standin.mailOutbox, sent
// nowhere) and the weather service (WeatherReq: the forecast of the place in standin.places nearest
// to the position asked).
// Settings (system properties): standin.smsCentral, the number licence requests are sent to;
// standin.mailOutbox; standin.places; standin.latestVersion, the newest version of the program
// (LatestSwVersion); standin.pictures, the folder of the picture portal (TopicStoreReq for
// Picture); standin.languages, the folder of the language files it serves (I18NStrings).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.Coordinate;
import unnamed.KeyValueMessage;
import unnamed.Picture;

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
        if (path.equals("/staticmap")) {
            MapRenderer.render(exchange.getRequestURI().getQuery(), body);
        } else if (path.endsWith("/synch/users")) {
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
        if ("LatestSwVersion".equals(type)) {
            KeyValueMessage reply = new KeyValueMessage("LatestSwVersion");
            reply.put("LatestSwVersion", System.getProperty("standin.latestVersion", "1.1.0"));
            return reply;
        }
        if ("DirectoryListReq".equals(type) && "I18NStrings".equals(topic)) {
            String[] files = languages().list();
            StringBuilder ids = new StringBuilder().append(files.length).append('\u00a7');
            for (String file : files) {
                ids.append(file.substring(0, file.indexOf('.'))).append('\u00a7');
            }
            KeyValueMessage reply = new KeyValueMessage("DirectoryListResp");
            reply.put(topic, ids.toString());
            return reply;
        }
        if ("TopicGetReq".equals(type) && "I18NStrings".equals(topic)) {
            KeyValueMessage reply = new KeyValueMessage("TopicGetResp");
            reply.put(topic, new String(Files.readAllBytes(new File(languages(), request.get("TopicId") + ".txt").toPath()), "UTF-8").trim());
            return reply;
        }
        if ("TopicStoreReq".equals(type) && "Picture".equals(topic)) {
            publishPicture(request.get("Picture"));
            return new KeyValueMessage("TopicStoreResp");
        }
        if ("SendMail".equals(type)) {
            deliverMail(request.get("Mail"));
            return new KeyValueMessage("SendMailResp");
        }
        if ("WeatherReq".equals(type)) {
            KeyValueMessage reply = new KeyValueMessage("WeatherResp");
            String forecast = forecast(Double.parseDouble(request.get("lat")), Double.parseDouble(request.get("lng")));
            if (forecast != null) {
                reply.put("Forecast", forecast);
            }
            return reply;
        }
        return null;
    }

    /** The folder of the language files, one LocalizedStrings record ("key|value|...") each. */
    private static File languages() {
        return new File(System.getProperty("standin.languages", "stubs/data/i18n"));
    }

    /**
     * Keeps a published picture (Picture's record, read by Picture.deserialize) as a JPEG and a
     * text file named by its date name, in the folder standin.pictures.
     */
    private static synchronized void publishPicture(String record) throws IOException {
        Picture picture = (Picture) Picture.deserialize(record);
        File folder = new File(System.getProperty("standin.pictures", "target/run/pictures"));
        folder.mkdirs();
        String name = picture.getName();
        Files.write(new File(folder, name + ".jpg").toPath(), picture.imageData);
        try (PrintWriter out = new PrintWriter(new File(folder, name + ".txt"), "UTF-8")) {
            out.println("time: " + new java.util.Date(picture.timeMillis));
            out.println("title: " + picture.title);
            out.println("caption: " + picture.caption);
            out.println("description: " + picture.description);
            Coordinate where = picture.coordinate;
            out.println("coordinate: " + (where == null ? null : where.formatLatitude() + " " + where.formatLongitude()));
        }
        System.out.println("sync stand-in: picture " + name + " in " + folder);
    }

    /** Writes the mail (MailMessage's "MT;to;MF;from;MS;subject;MB;body;MBH;html;") to a file. */
    private static synchronized void deliverMail(String mail) throws IOException {
        String[] f = mail.split(";", -1);
        File folder = new File(System.getProperty("standin.mailOutbox", "target/run/mail"));
        folder.mkdirs();
        File file = new File(folder, "mail-" + System.currentTimeMillis() + "-" + folder.list().length + ".txt");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("To: " + f[1]);
            out.println("From: " + f[3]);
            out.println("Subject: " + f[5]);
            out.println();
            out.println(f[7]);
        }
        System.out.println("sync stand-in: mail to " + f[1] + " in " + file);
    }

    /** The forecast of the nearest place, in the form Forecast.parse reads, or null without places. */
    private static String forecast(double lat, double lng) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("standin.places", "stubs/data/places.txt")));
        String[] best = null;
        List<String[]> periods = new ArrayList<String[]>();
        double bestDistance = Double.MAX_VALUE;
        boolean inBest = false;
        for (String line : lines) {
            String[] f = line.split(";");
            if (f[0].equals("place")) {
                double dLat = Double.parseDouble(f[4]) - lat;
                double dLng = (Double.parseDouble(f[5]) - lng) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLng * dLng;
                inBest = distance < bestDistance;
                if (inBest) {
                    bestDistance = distance;
                    best = f;
                    periods.clear();
                }
            } else if (f[0].equals("period") && inBest) {
                periods.add(f);
            }
        }
        if (best == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();
        StringBuilder b = new StringBuilder();
        b.append("C[").append(best[1]).append("[R[").append(best[2]).append("[P[").append(best[3]);
        b.append("[U[3600[IN[").append(periods.size()).append("[");
        for (int i = 0; i < periods.size(); i++) {
            String[] p = periods.get(i);
            b.append("I").append(i).append("[");
            b.append("F{").append(midnight + Long.parseLong(p[1]) * 3600000L).append("{");
            b.append("T{").append(midnight + Long.parseLong(p[2]) * 3600000L).append("{");
            b.append("TY{").append(p[3]).append("{WS{").append(p[4]).append("{WD{").append(p[5]);
            b.append("{TE{").append(p[6]).append("{P{").append(p[7]).append("{[");
        }
        return b.toString();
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
