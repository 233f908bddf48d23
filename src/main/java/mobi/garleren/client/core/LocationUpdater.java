/*
 * Receives location updates from the provider that LocationManager set up. Each update stores the
 * coordinates, or null for an invalid fix, in LocationManager's static state. Only valid fixes are
 * forwarded to each registered ChallengeEntryModel, in registration order.
 */
package mobi.garleren.client.core;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import mobi.garleren.client.model.ChallengeEntryModel;

final class LocationUpdater implements LocationListener {

  public LocationUpdater() {
  }

  public final void locationUpdated(LocationProvider provider, Location loc) {
    if (loc.isValid()) {
      LocationManager.setLastCoordinates(loc.getQualifiedCoordinates());
    } else {
      LocationManager.setLastCoordinates(null);
    }

    // Invalid fixes clear the stored coordinates but are never passed to the entries.
    if (LocationManager.getLastCoordinates() != null) {
      try {
        Vector listeners = LocationManager.getListeners();
        if (listeners != null) {
          Enumeration enumm = listeners.elements();
          while (enumm.hasMoreElements()) {
            ChallengeEntryModel curr = (ChallengeEntryModel) enumm.nextElement();
            curr.onLocationUpdate(loc);
          }
        }
      } catch (Exception ex) {
        // Listener failures are ignored.
      }
    }
  }

  /**
   * State changes are ignored here; LocationManager only notices an unavailable provider when
   * startUpdates runs again.
   */
  public final void providerStateChanged(LocationProvider provider, int newState) {
	  
  }
}
