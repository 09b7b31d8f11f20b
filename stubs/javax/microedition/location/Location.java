// Stand-in for the phone's JSR-179 location API, which no registry serves.
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;
    private final float course;
    private final float speed;
    private final long timestamp;

    public Location(QualifiedCoordinates coordinates, float course, float speed, long timestamp) {
        this.coordinates = coordinates;
        this.course = course;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    /** Degrees from true north. */
    public float getCourse() {
        return course;
    }

    /** Metres per second. */
    public float getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
