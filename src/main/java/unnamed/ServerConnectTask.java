package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A background task handling the process of connecting to the server.
 */
public final class ServerConnectTask extends BackgroundTask {

    /**
     * The server connector responsible for handling the actual connection
     */
    public ServerConnector connector;
    /**
     * Indicates whether the task is complete
     */
    public boolean done = false;
    /**
     * Indicates whether the task was successful
     */
    public boolean success = false;
    /**
     * This listener will be called if the connection fails.
     */
    public WindowControl listener;
    /**
     * One or more initial messages to be sent
     */
    public KeyValue[] sources;
    /**
     * The labels holding information about this task
     */
    public String[] labels;
    /**
     * The update time reported while no connector exists
     */
    public long lastUpdate;

    /**
     * Creates a new ServerConnectTask
     *
     * @param sources the initial messages to be sent
     */
    public ServerConnectTask(KeyValue[] sources) {
        this.sources = sources;
    }

    /**
     * Get the labels to be displayed by this task. The contents of the labels may change over time.
     *
     * @return the labels to be show
     */
    public String[] getLabels() {
        // Before run creates the connector this returns the labels field, which is null until run
        // sets it.
        return connector != null?connector.log:labels;
    }

    /**
     * Executes this task, blocking until it is complete.
     */
    public void run() {
        done = false;

        // The connector receives this empty array; from then on getLabels reads connector.log
        // instead.
        labels = new String[]{};

        connector = new ServerConnector(labels);

        // Only 0 counts as success. Any other result fails, and only 1 also shows the
        // denied-by-user error.
        int result = connector.send(sources);
        // 0 means the connection succeeded, 1 that it was denied by the user
        if (result == 0) {
            success = true;
        } else {
            success = false;

            try {
                // On failure, done stays false for about two more seconds before the task reports
                // ready.
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
            }

            if (listener != null && result == 1) {
                listener.showError(I18n.getString("i.connection failed"), I18n.getString("i.denied by user"));
            }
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
     * Returns true if this task completed successfully, otherwise false
     */
    public boolean isSuccessful() {
        return success;
    }

    /**
     * Get the time of the most recent update of this task.
     *
     * @return the time in milliseconds
     */

    public long getDuration() {
        // The lastUpdate field is never assigned in this class, so this is 0 until run creates the
        // connector.
        return connector != null?connector.lastUpdated:lastUpdate;
    }

    /**
     * Get an array of four images to be used for animating this task
     *
     * @return an array of four images, or null if the images could not be loaded
     */
    public Image[] getImages() {
        // Loads connect_server_0.PNG to connect_server_3.PNG; one failed load discards the whole
        // array.
        Image[] result = new Image[4];
        try {
            for (int i = 0; i < result.length; i++) {
                result[i] = Image.createImage("/images/connect_server_" + (i) + ".PNG");
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Get the NetResult value for this task
     *
     * @return the result
     */

    public NetResult getResult() {
        // Always null; this task produces no NetResult.
        return null;
    }
}
