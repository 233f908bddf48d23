/*
 * Plain stand-in for a phone's GPS receiver (JSR-179 LocationProvider; no registry serves
 * JSR-179). Its position is the one given on the start command as the system properties
 * latitude and longitude (degrees), altitude and accuracy (meters, optional). It reports that
 * position, taken now, to its listener every interval seconds; with no position given it has no
 * fix: no last known location and no updates.
 */
package javax.microedition.location;

import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider {
    public static final int AVAILABLE = 1;

    /** JSR-179 TEMPORARILY_UNAVAILABLE: the receiver has no fix. */
    private static final int NO_FIX = 2;

    /** Seconds between updates when the listener asks for the default interval (-1). */
    private static final int DEFAULT_INTERVAL = 5;

    private Timer timer;

    private LocationProvider() {
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider();
    }

    public int getState() {
        return getLastKnownLocation() == null ? NO_FIX : AVAILABLE;
    }

    /**
     * A null listener or an interval of 0 stops the updates; maxAge and timeout do not matter,
     * since every fix is taken at the moment it is reported.
     */
    public synchronized void setLocationListener(final LocationListener listener, int interval,
            int timeout, int maxAge) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener == null || interval == 0) {
            return;
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                Location location = getLastKnownLocation();
                if (location != null) {
                    listener.locationUpdated(LocationProvider.this, location);
                }
            }
        }, 0, 1000L * (interval < 0 ? DEFAULT_INTERVAL : interval));
    }

    public static Location getLastKnownLocation() {
        String latitude = System.getProperty("latitude");
        String longitude = System.getProperty("longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        QualifiedCoordinates coordinates = new QualifiedCoordinates(
                Double.parseDouble(latitude), Double.parseDouble(longitude),
                meters("altitude"), meters("accuracy"));
        return new Location(coordinates, System.currentTimeMillis());
    }

    private static float meters(String property) {
        String value = System.getProperty(property);
        return value == null ? Float.NaN : Float.parseFloat(value);
    }
}
