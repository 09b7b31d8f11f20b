package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A background task running synchronisation of local client state with the server.
 */
public final class ServerSyncTask extends BackgroundTask {

    /**
     * The client responsible for handling the actual connection
     */
    public SyncClient client;
    /**
     * Holds any returned values from the server
     */
    public Object[] results = null;
    /**
     * Indicates whether the task is over or not
     */
    public boolean done = false;
    /**
     * A list of outgoing messages to send
     */
    public KeyValueMessage[] outgoing;

    /**
     * Creates a new ServerSyncTask
     *
     * @param client the client handling the connection
     * @param outgoing the messages to send
     */
    public ServerSyncTask(SyncClient client, KeyValueMessage[] outgoing) {

        this.client = client;
        this.outgoing = outgoing;
    }

    /**
     * Executes this task, blocking until it is complete.
     */
    public void run() {

        // sendMessages catches its own failures and returns an array, so done is set even when the
        // send fails.
        results = client.sendMessages(outgoing);
        done = true;

    }

    /**
     * Returns true if this task has been completed, otherwise false.
     */
    public boolean isReady() {
        return done;
    }

    /**
     * Returns true if the messages were sent successfully, otherwise false
     */
    public boolean isSuccessful() {
        return client.sendSucceeded;
    }

    /**
     * Get the labels to be displayed by this task. The contents of the labels may change over time.
     *
     * @return the labels to be show
     */
    public String[] getLabels() {
        // Valid only once the client's sendMessages has begun, since the status list is created
        // there.
        return client.getMessages();
    }

    /**
     * Get the time of the most recent update of this task.
     *
     * @return the time in milliseconds
     */

    public long getDuration() {
        // Time of the most recent status message added by the client.
        return client.lastMessageTime;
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
        // results is null until run completes.
        return new NetResult(results);
    }
}
