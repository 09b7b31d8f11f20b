package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Downloads a map image around a position; the image is the first value of the result.
 */
public final class MapImageLoader extends BackgroundTask {
    public StaticMapLoader loader = new StaticMapLoader(null);
    public double latitude;
    public double longitude;
    public int width;
    public int height;
    public int zoom;
    public Image image;
    public boolean done = false;

    public MapImageLoader(double latitude, double longitude, int width, int height, int zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.width = width;
        this.height = height;
        this.zoom = zoom;
    }

    public final void run() {
        image = loader.fetchImage(width, height, latitude, longitude, zoom, "png");
        done = true;
    }

    public final long getDuration() {
        return loader.lastUpdate;
    }

    public final String[] getLabels() {
        return loader.getLog();
    }

    public final boolean isReady() {
        return done;
    }

    /**
     * True means the map was downloaded and decoded (fetchImage clears success otherwise), as
     * with the other tasks.
     */
    public final boolean isSuccessful() {
        return loader.success;
    }

    public final NetResult getResult() {
        return new NetResult(new Object[] { image });
    }
}
