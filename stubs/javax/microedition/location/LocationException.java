/*
 * Stand-in for the JSR-179 LocationException of a phone's GPS receiver.
 */
package javax.microedition.location;

public class LocationException extends Exception {

    public LocationException() {
    }

    public LocationException(String message) {
        super(message);
    }
}
