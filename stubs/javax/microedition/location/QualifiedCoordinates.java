/*
 * Stand-in for the JSR-179 QualifiedCoordinates of a phone's GPS receiver: Coordinates with the
 * horizontal accuracy in meters (NaN when unknown).
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    private float horizontalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
