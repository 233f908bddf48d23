/*
 * Stand-in for the JSR-179 Location of a phone's GPS receiver: one fix and the time it was taken
 * (ms); a fix without coordinates is not valid.
 */
package javax.microedition.location;

public class Location {
    private QualifiedCoordinates coordinates;
    private long timestamp;

    Location(QualifiedCoordinates coordinates, long timestamp) {
        this.coordinates = coordinates;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
