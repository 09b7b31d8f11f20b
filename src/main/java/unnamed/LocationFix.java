package unnamed;

/**
 * A position with the time it was taken, the course in degrees and the speed in km/h.
 */
public final class LocationFix {
    public Coordinate coordinate;
    public long timestamp;
    public Decimal course;
    public Decimal speed;
    /**
     * The horizontal dilution of precision, where the receiver gives it.
     */
    public Decimal hdop;

    public LocationFix(Coordinate coordinate, long timestamp, Decimal course, Decimal speed) {
        this.coordinate = coordinate;
        this.timestamp = timestamp;
        this.course = course;
        this.speed = speed;
    }

    public LocationFix(Coordinate coordinate, long timestamp, Decimal course, Decimal speed, Decimal hdop) {
        this(coordinate, timestamp, course, speed);
        this.hdop = hdop;
    }

    public final String toString() {
        return coordinate.toString();
    }
}
