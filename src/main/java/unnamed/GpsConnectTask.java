package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A background task that links the GPS receiver and reports progress through three label lines.
 */
public final class GpsConnectTask extends BackgroundTask {

    /** True if the task is done. */
    public boolean done = false;
    /**
     * The time of the most recent update
     */
    public long lastUpdate = 0;
    /**
     * The gps receiver class
     */
    public GpsManager manager;
    /**
     * The most recent lines of diagnostics
     */
    public String messages[] = new String[]{I18n.getString("i.connecting") + "...", "", ""};

  /**
   * Creates a new GpsConnectTask
   *
   * @param manager the GPS manager
   */
  public GpsConnectTask(GpsManager manager) {

    this.manager = manager;
  }

  /**
   * Executes this task, blocking until it is complete.
   */
  public void run() {
    try {
      // lastUpdate is refreshed around each step so observers can see the task is still
      // progressing.
      lastUpdate = System.currentTimeMillis();

      try {
        Thread.sleep(500);
      } catch (InterruptedException ie) {
      }

      lastUpdate = System.currentTimeMillis();

      // A connection is attempted only when a provider exists and has a fix.
      if (GpsManager.isLinked()) {
        GpsManager.connect();
      } else {
        messages[0] = I18n.getString("i.gps must be linked");
      }

      if (GpsManager.isConnected()) {
        messages[1] = I18n.getString("i.connected") + "...";
      } else {
        messages[1] = I18n.getString("i.connection failed");
      }

      lastUpdate = System.currentTimeMillis();

      try {
        Thread.sleep(500);
      } catch (InterruptedException ie) {
      }
    } catch (SecurityException se) {
      se.printStackTrace();
      messages[1] = I18n.getString("i.denied by user") + "...";
    }

    done = true;
  }

  /**
   * Returns true if this task has been completed, otherwise false.
   */
  public boolean isReady() {
    return done;
  }

  /**
   * Returns true if the GPS device is connected, otherwise false
   */
  public boolean isSuccessful() {
    return GpsManager.isConnected();
  }

  /**
   * Get the labels to be displayed by this task. The contents of the labels may change over time.
   *
   * @return the labels to be show
   */
  public String[] getLabels() {
    return messages;
  }

  /**
   * Get the time of the most recent update of this task.
   *
   * @return the time in milliseconds
   */

  public long getDuration() {
    return lastUpdate;
  }

    /** Get the NetResult value for this task */
    public NetResult getResult() {
        return null; 
    }

  /**
   * Get an array of four images to be used for animating this task
   *
   * @return an array of four images, or null if the images could not be loaded
   */
  public Image[] getImages() {
    Image[] result = new Image[4];

    try {
      for (int i = 0; i < result.length; i++) {
        // Loads connect_gps_0.PNG to connect_gps_3.PNG; one failed load discards the whole array.
        result[i] = Image.createImage("/images/connect_gps_" + (i) + ".PNG");
      }

    } catch (IOException ie) {
      ie.printStackTrace();
      result = null;
    }

    return result;
  }
}
