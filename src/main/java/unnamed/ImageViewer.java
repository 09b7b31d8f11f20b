/*
 * Shows one image centred on a canvas, lets the direction keys pan it up to three steps each way,
 * and turns its commands into menu events. setup must run before the canvas is shown: it stores
 * the image and request values, records the canvas size and adds the commands. paint derives the
 * image offset from the pan counters on each call. The zoom commands send event 421 with the same
 * location and size and a zoom level changed by two, while back sends the stored return screen id
 * with no payload.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageViewer extends Canvas implements CommandListener {
    private Image image;
    private int width;
    private int height;
    private int zoomLevel;
    private LocationFix location;
    /**
     * Canvas size captured once in setup; paint uses these values rather than the live size.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Pan counters in steps; keyPressed changes them without limit and paint clamps them.
     */
    private int panX;
    private int panY;
    private int returnScreenId;
    private Command backCommand;
    private Command zoomInCommand;
    private Command zoomOutCommand;
    private WindowControl app;

    public ImageViewer(WindowControl app) {
        this.app = app;
    }

    public final void setup(LocationFix location, Image image, int width, int height, int zoomLevel, int returnScreenId) {
        this.location = location;
        this.image = image;
        this.width = width;
        this.height = height;
        this.zoomLevel = zoomLevel;
        this.returnScreenId = returnScreenId;
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);
        zoomInCommand = new Command(I18n.getString("a.zoom in"), Command.SCREEN, 1);
        zoomOutCommand = new Command(I18n.getString("a.zoom out"), Command.SCREEN, 2);
        addCommand(backCommand);
        addCommand(zoomInCommand);
        addCommand(zoomOutCommand);
        setCommandListener(this);
    }

    private static int max(int x, int y) {
        if(x > y) {
            return x;
        }
        return y;
    }

    private static int min(int x, int y) {
        if(x < y) {
            return x;
        }
        return y;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        int stepx = 0;
        int stepy = 0;
        if(viewWidth < image.getWidth()) {
            // A step is a third of half the overflow, so three steps move the image from centred
            // to one edge. E.g. a 400 px image in a 176 px view gives (400-176)/2/3 = 37, and panX
            // 3 gives x = -112 + 111 = -1. An image no larger than the view gets step 0 and stays
            // centred.
            stepx = (image.getWidth() - viewWidth) / 2 / 3;
        }
        if(viewHeight < image.getHeight()) {
            stepy = (image.getHeight() - viewHeight) / 2 / 3;
        }
        // Clamping to -3..3 writes back to the fields, so presses beyond the limit do not pile up
        // and one press back always moves the image.
        panX = panX < 0 ? max(-3, panX) : min(3, panX);
        panY = panY < 0 ? max(-3, panY) : min(3, panY);
        int imagex = (viewWidth - image.getWidth()) / 2 + (stepx * panX);
        int imagey = (viewHeight - image.getHeight()) / 2 + (stepy * panY);
        g.drawImage(image, imagex, imagey, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The direction keys pan the image, one step a press, towards the side pressed.
     */
    public final void keyPressed(int keyCode) {
        // Keys without a direction game action return without repainting.
        switch (getGameAction(keyCode)) {
            case LEFT: panX++; break;
            case RIGHT: panX--; break;
            case UP: panY++; break;
            case DOWN: panY--; break;
            default: return;
        }
        repaint();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == backCommand) {
            image = null;
            app.onMenuEvent(returnScreenId, null);
        } else if(command == zoomInCommand) {
            image = null;
            EventParams req = new EventParams();
            req.putValue("Location", location);
            req.putValue("Width", new Integer(width));
            req.putValue("Height", new Integer(height));
            // Zoom in requests the same area at zoom level plus two; zoom out below uses minus
            // two, and neither bounds the level here.
            req.putValue("ZoomLevel", new Integer(zoomLevel + 2));
            app.onMenuEvent(421, req);
        } else if(command == zoomOutCommand) {
            image = null;
            EventParams req = new EventParams();
            req.putValue("Location", location);
            req.putValue("Width", new Integer(width));
            req.putValue("Height", new Integer(height));
            req.putValue("ZoomLevel", new Integer(zoomLevel - 2));
            app.onMenuEvent(421, req);
        }
    }
}
