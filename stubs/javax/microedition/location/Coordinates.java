/*
 * Stand-in for the JSR-179 Coordinates of a phone's GPS receiver: a position in degrees, with the
 * altitude in meters (NaN when unknown).
 */
package javax.microedition.location;

public class Coordinates {
    private double latitude;
    private double longitude;
    private float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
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
}
