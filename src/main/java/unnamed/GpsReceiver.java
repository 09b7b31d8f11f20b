package unnamed;

/**
 * A GPS source that is connected with a connection string such as a URL and then started. It can
 * then be asked for its latest fix, the fix closest to a given time, or its stored history, until
 * it is stopped or disconnected.
 */
public interface GpsReceiver {

    /**
     * Start the GPS receiver
     */
    public void start();

    /**
     * Stops the gps receiver
     */
    public void stop();

    /**
     * Returns number of satellites currently in view
     */
    public int getSatelliteCount();

    /**
     * Returns the current location.
     */
    public LocationFix getLocation();

    /**
     * Returns a GPS-location (or null) with an observation-time closest to the given time parameter.
     * @param tstamp
     */
    public LocationFix getLocationAt(long tstamp);

    /**
     * Adds the current location to the history.
     */
    public void recordLocation();

    /**
     * Returns array of GPS locations
     */
    public LocationFix[] getLocationHistory();

    /**
     * Returns the receiver state.
     */
    public int getState();

    /**
     * Connects to GPS hardware.
     * @param data Used to pass required connection information like gps url.
     */
    public void connect(String data);

    /**
     * Check is gps is connected
     */
    public boolean isConnected();

    /**
     * True once the receiver has been told where to connect.
     */
    public boolean isLinked();

    /**
     * True if the last fix is valid.
     */
    public boolean isFixValid();

    /**
     * Resets the receiver.
     */
    public void reset();
}
