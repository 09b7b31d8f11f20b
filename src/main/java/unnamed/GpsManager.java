package unnamed;

/**
 * A Singleton holding a singleton GPS receiver
 */
public final class GpsManager {

    /**
     * The one and only instance of this class
     */
    public static GpsManager instance;

    /**
     * Read once at class load; when true, the test provider is used regardless of providerType.
     */
    public static boolean simulated = PhoneCapabilities.allSupported;

    /**
     * Selects the provider: 1 for the simulated location provider,
     * otherwise the GPS receiver.
     */
    public static int providerType = 0;

    /**
     * Created lazily in getInstance. Most methods here dereference it, so getInstance must run
     * first, and again after release or setProviderType.
     */
    public static GpsReceiver provider;

    /**
     * Stops the current provider and selects the type of the next one.
     *
     * @param providerType the provider type to use.
     */
    public static void setProviderType(int providerType) {

        // The new type takes effect only at the next getInstance call.
        if (provider != null) {
            provider.stop();
            provider = null;

        }
        GpsManager.providerType = providerType;


    }

    public static boolean hasProvider() {

        return provider != null;

    }

    public static void setConnectionUrl(String url) {

        provider.connect(url);
    }

    public static boolean isLinked() {

        return provider != null && provider.isLinked();

    }

    public static void connect() {

        provider.start();
    }

    public static void reset() {

        provider.reset();

    }

    public static void release() {

        provider.stop();
        provider = null;
        instance = null;
        providerType = 0;
    }

    public static LocationFix getLocation() {
        return provider.getLocation();
    }

    public static LocationFix getLocationAt(long time) {

        return provider.getLocationAt(time);

    }


    /**
     * Gets the Singleton instance.
     */
    public static GpsManager getInstance() {
        if (instance == null) {
            instance = new GpsManager();
        }

        if (provider == null) {

            if (simulated) {
                provider = TestGpsProvider.createInstance();

                (new Thread((TestGpsProvider) provider)).start();

            } else if (providerType == 1) {

                provider = SimulatedLocationProvider.getInstance();

            } else {

                provider = GpsReceiver2.createInstance();
            }

        }

        return instance;
    }

    /**
     * Reports whether a connection to the GPS device has been established.
     */
    public static boolean isConnected() {
        return provider.isConnected();
    }

    /**
     * Reports whether the receiver's last fix is valid.
     */
    public static boolean isFixValid() {
        return provider.isFixValid();
    }

    /**
     * Returns the GPS receiver status
     */
    public static int getStatus() {

        return provider.getState();
    }

    /**
     * Returns the satellite count, not a fix type.
     */
    public static int getFixType() {

        return provider.getSatelliteCount();
    }

    public static LocationFix[] getLocations() {

        return provider.getLocationHistory();

    }

    public static void recordLocation() {
        provider.recordLocation();
    }

}
