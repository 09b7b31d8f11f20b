// Stand-in for the static map server, which cannot be had here. SyncServer hands it the requests
// for /staticmap (center=lat,lng&format=..&zoom=..&size=WxH&key=..) that reach this machine through
// the proxy setting; it answers a PNG of the size asked: a plain map drawing, the centre marked,
// the centre and zoom written on it.
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class MapRenderer {

    public static void render(String query, OutputStream out) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String[] size = q.get("size").split("x");
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);
        int zoom = Integer.parseInt(q.get("zoom"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xcfe8b0));
        g.fillRect(0, 0, w, h);
        // Roads a block apart; a block doubles with each zoom step, so the zoom shows in the drawing.
        int block = Math.max(4, Math.min(w, 1 << Math.max(0, zoom - 9)));
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        for (int x = (w / 2) % block; x < w; x += block) g.drawLine(x, 0, x, h);
        for (int y = (h / 2) % block; y < h; y += block) g.drawLine(0, y, w, y);
        g.setColor(Color.RED);
        g.fillOval(w / 2 - 5, h / 2 - 5, 10, 10);
        g.setColor(Color.BLACK);
        g.drawString(q.get("center"), 4, 14);
        g.drawString("zoom " + zoom, 4, h - 6);
        g.dispose();
        ImageIO.write(image, "png", out);
    }
}
