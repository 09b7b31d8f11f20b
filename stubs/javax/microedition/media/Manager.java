// Stand-in for the phone's camera (JSR-135 capture), which MicroEmulator lacks: it stands before
// MicroEmulator's Manager on the classpath. createPlayer("capture://video") gives a camera whose
// VideoControl snapshot is a JPEG of the size the encoding string asks (default 640x480), made
// from the image file named by the setting wegolf.camera.image. Where the platform reports
// supports.video.capture=true the camera also has a CameraControl (JSR-234). Other locators give
// null, as MicroEmulator's Manager does; playTone is MicroEmulator's.
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.camera.CameraControl;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    private static final PCTone tone = new PCTone();

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return "capture://video".equals(locator) ? new Camera() : null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        tone.play(note, duration, volume);
    }

    private static final class Camera implements Player, VideoControl, CameraControl {
        private static final int[] RESOLUTIONS = { 640, 480, 160, 120 };
        private int state = UNREALIZED;
        private int resolution = 0;

        public Control getControl(String type) {
            // A null type throws NullPointerException here, where JSR-135 throws
            // IllegalArgumentException.
            if (type.endsWith("VideoControl")) return this;
            if (type.endsWith("CameraControl") && "true".equals(System.getProperty("supports.video.capture"))) return this;
            return null;
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public byte[] getSnapshot(String encoding) throws MediaException {
            int width = RESOLUTIONS[resolution * 2];
            int height = RESOLUTIONS[resolution * 2 + 1];
            if (encoding != null) {
                for (String part : encoding.split("&")) {
                    if (part.startsWith("width=")) width = Integer.parseInt(part.substring(6));
                    if (part.startsWith("height=")) height = Integer.parseInt(part.substring(7));
                }
            }
            String file = System.getProperty("wegolf.camera.image");
            try {
                BufferedImage scene = file == null ? null : ImageIO.read(new File(file));
                if (scene == null) throw new MediaException("no camera image: set wegolf.camera.image");
                BufferedImage shot = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = shot.createGraphics();
                g.drawImage(scene, 0, 0, width, height, null);
                g.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(shot, "jpeg", jpeg);
                return jpeg.toByteArray();
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
        }

        public void setStillResolution(int index) {
            // The index is not checked against a supported list as in JSR-234; only 0 (640x480)
            // and 1 (160x120) work in getSnapshot.
            resolution = index;
        }

        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setVisible(boolean visible) {
        }

        public void realize() {
            state = REALIZED;
        }

        public void prefetch() {
            state = PREFETCHED;
        }

        public void start() {
            state = STARTED;
        }

        /**
         * Sets PREFETCHED from any state, even UNREALIZED or CLOSED, where JSR-135 ignores stop on
         * a player not started and rejects it on a closed one.
         */
        public void stop() {
            state = PREFETCHED;
        }

        public void deallocate() {
            state = REALIZED;
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return TIME_UNKNOWN;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return "image/jpeg";
        }

        public void setLoopCount(int count) {
        }

        /**
         * Listeners are dropped, so no player events are ever sent, unlike JSR-135.
         */
        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }
    }
}
