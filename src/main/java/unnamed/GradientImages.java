package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Makes images filled with a colour gradient, for backgrounds, status bars and missing icons.
 */
public final class GradientImages {

    /**
     * Start and end colours of each style: 0 light background, 1 green bar, 2 red bar, 3 grey bar.
     */
    private static final int[][] STYLES = {
        { 0xffffff, 0xc8dcf0 },
        { 0x99ff99, 0x339933 },
        { 0xff6666, 0x993333 },
        { 0xdddddd, 0x777777 }
    };

    /**
     * @param vertical true runs the gradient from top to bottom, false from left to right
     */
    public static Image getGradientImage(int width, int height, int style, boolean vertical) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        int from = STYLES[style][0];
        int to = STYLES[style][1];
        int steps = vertical ? height : width;
        for (int i = 0; i < steps; i++) {
            g.setColor(blend(from >> 16, to >> 16, i, steps),
                    blend((from >> 8) & 0xff, (to >> 8) & 0xff, i, steps),
                    blend(from & 0xff, to & 0xff, i, steps));
            if (vertical) {
                g.drawLine(0, i, width - 1, i);
            } else {
                g.drawLine(i, 0, i, height - 1);
            }
        }
        return image;
    }

    private static int blend(int from, int to, int step, int steps) {
        return from + (to - from) * step / steps;
    }
}
