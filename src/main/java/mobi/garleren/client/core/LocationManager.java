/*
 * Keeps the single location provider, its listener and the registered ChallengeEntryModel objects
 * as static state. startUpdates gets a provider and attaches a LocationUpdater when always-on
 * tracking is set or an entry asks for it. registerListener and unregisterListener maintain the
 * entry list, and stopUpdates tears everything down. LocationUpdater reads the list and writes the
 * last coordinates through the package-level accessors.
 */
package mobi.garleren.client.core;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import mobi.garleren.client.model.ChallengeEntryModel;

public final class LocationManager {

	private static Criteria criteria = null;

	private static LocationProvider provider = null;

	private static LocationListener listener = null;

	private static QualifiedCoordinates lastCoordinates = null;

	private static Vector listeners = null;

	/**
	 * True while the listener is attached to the current provider; reset whenever a new provider
	 * is obtained so the listener gets re-attached.
	 */
	private static boolean updatesActive = false;

	public static void startUpdates(ChallengeEntryModel entry) {
		// A call without an entry is a no-op once a provider exists; entries always go on.
		if (provider != null && entry == null) {
			return;
		}

		if (listener == null) {
			System.out.println("LISTNER NULL, CREATE NEW");
			listener = new LocationUpdater();
		}

		if (criteria == null) {
			criteria = new Criteria();
		}

		try {
			// A provider no longer AVAILABLE is replaced; getInstance may return null when nothing
			// meets the criteria, which the null check below covers.
			if (provider == null || provider.getState() != LocationProvider.AVAILABLE) {
				provider = LocationProvider.getInstance(criteria);
				updatesActive = false;
				System.out.println("get new lbs provider HERE");
			}

			boolean alwaysOn = AppCore.getSettings().isTrue("lbs.alwayson");
			// With no entry and lbs.alwayson off, a provider is obtained but no listener is
			// attached.
			if ((alwaysOn || entry != null) && !updatesActive && provider != null) {
				System.out.println("SET NEW LISTNER");
				// Interval, timeout and max age come from the lbs.wrapper settings.
				provider.setLocationListener(listener, AppCore.getSettings().getInt("lbs.wrapper.freq"), 
						AppCore.getSettings().getInt("lbs.wrapper.timeout"), AppCore.getSettings().getInt("lbs.wrapper.maxage"));
				updatesActive = true;
			}
		} catch (LocationException e) {
		} 
	}

	/**
	 * Clears every static, so the next startUpdates builds a fresh provider, criteria and
	 * listener.
	 */
	public static void stopUpdates() {
		if (provider != null) {
			provider.setLocationListener(null, 0, 0, 0);
			updatesActive = false;
		}

		if (listeners != null) {
			listeners.removeAllElements();
		}

		listeners = null;
		criteria = null;
		provider = null;
		listener = null;
		lastCoordinates = null;
	}

	public static void registerListener(ChallengeEntryModel entry) {
		if (listeners == null) {
			listeners = new Vector();
		}

		// Duplicates are kept; removeElement drops one occurrence per call, so an entry registered
		// twice must be unregistered twice.
		listeners.addElement(entry);
		startUpdates(entry);
	}

	public static void unregisterListener(ChallengeEntryModel entry) {
		if (listeners == null) {
			return;
		}

		listeners.removeElement(entry);
		if (listeners.size() == 0) {
			// Updates stop only when the last entry leaves and always-on tracking is off.
			if (!AppCore.getSettings().isTrue("lbs.alwayson")) {
				stopUpdates();
			}
		}
	}

	static QualifiedCoordinates setLastCoordinates(QualifiedCoordinates lastCoordinates) {
		return LocationManager.lastCoordinates = lastCoordinates;
	}

	static QualifiedCoordinates getLastCoordinates() {
		return lastCoordinates;
	}

	static Vector getListeners() {
		return listeners;
	}
}
