package no.syneria.wegolf.client;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppController;
import unnamed.Log;
import unnamed.ProgressCanvas;

/**
 * The application MIDlet; shows the splash screen on the first start.
 */
public class Main extends MIDlet {
    public AppController controller;
    public boolean firstStart = true;
    public static final String SPLASH_PATH_MIDLET_KEY = "Wegolf-Splash";

    public Main() {
        super();
    }

    /**
     * Called on first launch and again on every resume from pause; only the first call builds the
     * controller and splash, and later calls resume the window control that first call created.
     */
    public void startApp() throws MIDletStateChangeException {
        Log.log("Main.startApp: was called");
        if (firstStart) {
            firstStart = false;
            showSplash();
        } else {
            controller.windowControl.resumeRequest(0);
        }
    }

    public void showSplash() {
        controller = new AppController(this);

        ProgressCanvas progressCanvas = new ProgressCanvas(controller.windowControl);
        Image img = null;

        try {
            // A "Wegolf-Splash" application property overrides the bundled splash image path; if
            // it is absent, the image packaged in the jar is used.
            String path = this.getAppProperty(SPLASH_PATH_MIDLET_KEY);
            if (path == null) {
                img = Image.createImage("/images/splash.png");    
            } else {
                img = Image.createImage(path);
            }
        } catch (IOException ex) {
            // no splash image, start without an icon
        }
        // If the image cannot be loaded, the same progress screen starts without an icon, with the
        // same 0 and 3 arguments.
        if (img != null) {
            progressCanvas.startWithIcon(controller, null, img, 0, 3);
        } else {
            progressCanvas.start(controller, null, 0, 3);
        }

        Display display = Display.getDisplay(this);
        display.setCurrent(progressCanvas.asDisplayable());
    }

    public void pauseApp() {
        Log.log("Main.pauseApp");
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Log.log("Main.destroyApp");
    }

}
