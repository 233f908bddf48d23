/*
 * Stand-in for the JSR-179 LocationListener of a phone's GPS receiver.
 */
package javax.microedition.location;

public interface LocationListener {

    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
