// Stand-in for the phone's JSR-179 location API, which no registry serves.
package javax.microedition.location;

public class QualifiedCoordinates {
    private final double latitude;
    private final double longitude;
    private final float altitude;
    private final float horizontalAccuracy;

    /**
     * No range checks here, unlike JSR-179, which rejects latitudes outside ±90 degrees.
     */
    public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
