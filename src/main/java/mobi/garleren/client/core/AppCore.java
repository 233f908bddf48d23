/*
 * Holds the application-wide state as statics: the settings, the cache and the current popup. The
 * settings are the bundled app.properties values, made read-only and chained to a stored settings
 * store. It also gathers helpers used across the client: gating location tracking on support.gps,
 * checking a location fix, mapping the snapshot encoding to a file extension and opening
 * authenticated URLs. The rest cover building XML parsers, loading UI slides, event listeners,
 * popups with canvas repaints, and the nonce checksum that the requests send.
 */
package mobi.garleren.client.core;

import app.cache.AbstractCache;
import app.cache.StoreCache;
import app.display.DisplayHolder;
import app.error.ChainedException;
import app.midlet.BaseMidlet;
import app.settings.ChainedSettings;
import app.settings.MapSettings;
import app.settings.StoredSettings;
import app.timed.task.ResourceProperties;
import app.timed.task.StringSplitter;

import c.a.digest.MD5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;

import ui.core.UiManager;
import kit.ui.core.model.base.ObservableModel;
import ui.event.UpdateListener;
import ui.tick.Ticker;
import app.widget.PopupBox;
import app.widget.Screen;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Core application. Used for configuration and state.
 */
public final class AppCore {
	private static ChainedSettings settings;
	private static StoreCache cache;

	/**
	 * Shared application settings and cache.
	 */
	static {
		// Runs on first use of the class; if loading throws an IOException, the fields assigned so
		// far stay as they are and the rest remain null.
		try {
			settings = new MapSettings(new ResourceProperties("app.properties"));
			settings.makeReadOnly(true);
			settings.chainTo(new StoredSettings("app_conf"));
			cache = new StoreCache("rtag_cache");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Start the LocationProvider
	 */
	public static void startLocationTracking() {
		// Passes no entry, so once a provider exists this call does nothing in LocationManager.
		if (settings.isTrue("support.gps")) {
			LocationManager.startUpdates(null);
		}
	}

	/**
	 * Stop the LocationProvider
	 */
	public static void stopLocationTracking() {
		if (settings.isTrue("support.gps")) {
			LocationManager.stopUpdates();
		}
	}

	/**
	 * Determine if a given Location is a valid lat/lon fix
	 *
	 * @param lastLocation
	 *            Location object to test
	 * @return true if it is a valid lat/lon fix
	 */
	public static boolean hasValidFix(Location lastLocation) {
		if (lastLocation != null && lastLocation.isValid()) {
			Coordinates coords = lastLocation
					.getQualifiedCoordinates();
			double longitude = coords.getLongitude();
			double latitude = coords.getLatitude();
			// Arguments arrive as longitude, latitude, while TagUploadRequest passes latitude,
			// longitude; the test treats both the same way, so the order does not change the
			// result.
			return areNonZero(longitude, latitude);
		}
		// null or invalid
		return false;
	}

	/**
	 * Check to ensure the specified arguments are non-zero and that they are a
	 * number. Note: "negative zero" is equal to "positive zero", NaN
	 * fails all comparisons.
	 *
	 * @param longitude longitude component to be tested
	 * @param latitude latitude component to be tested
	 * @return true if both are non-zero and non-NaN (technically, false if they
	 *         are zero or NaN since it won't pass any of the tests).
	 */
	public static boolean areNonZero(double longitude, double latitude) {
		if (longitude > 0.0 || longitude < 0.0) {
			if (latitude > 0.0 || latitude < 0.0) {
				return true;
			}
		}
		return false;
	}

	public static ChainedSettings getSettings() {
		return settings;
	}

	public static AbstractCache getCache() {
		return cache;
	}

	/**
	 * Scans '&'-separated key=value pairs for the encoding key, e.g. "encoding=jpeg&width=640"
	 * gives "jpg". An unknown value or a missing key falls back to "jpg".
	 */
	public static String getSnapshotEncoding() {
		String encodingStr = settings.get("snapshot.encoding");
		String[] encodingParts = StringSplitter.split(encodingStr, '&');
		for (int i = 0; i < encodingParts.length; i++) {
			String[] attrs = StringSplitter.split(encodingParts[i], '=');
			if (attrs.length == 2 && "encoding".equals(attrs[0])) {
				if ("jpeg".equals(attrs[1])) {
					return "jpg";
				} else if ("png".equals(attrs[1])) {
					return "png";
				} else if ("bmp".equals(attrs[1])) {
					return "bmp";
				} else if ("tiff".equals(attrs[1])) {
					return "tif";
				}
			}
		}
		return "jpg";
	}

	public static void openUrl(String url) {
		String rnd = "" + System.currentTimeMillis();
		rnd = rnd.substring(rnd.length() - 8);
		// Appends with "?" when the URL has no query yet, otherwise with "&". Unlike the requests,
		// the checksum goes in the query as uvk rather than as a header.
		String fullUrl = url + (url.indexOf('?') == -1 ? "?" : "&") + "rn="
				+ rnd;
		fullUrl += "&auth=" + settings.get("user.auth");
		String csum = computeChecksum(rnd);
		fullUrl += "&uvk=" + csum;
		try {
			// platformRequest returns true when the MIDlet must exit before the request can be
			// handled, so the app quits.
			if (BaseMidlet.getInstance().platformRequest(fullUrl)) {
				BaseMidlet.getInstance().quit();
			}
		} catch (ConnectionNotFoundException cnfe) {
			Alert alert = new Alert("error", "Could not open URL", null,
					AlertType.INFO);
			// -2 is Alert.FOREVER, so the alert stays until the user dismisses it.
			alert.setTimeout(-2);
			DisplayHolder.showAlert(alert, null);
		}
	}

	public static void openBrowser(String url) {
		try {
			// Here a true result asks the user before leaving instead of quitting at once.
			if (BaseMidlet.getInstance().platformRequest(url)) {
				UiManager.showDialog(
						"To open the browser, rTag needs to exit. Do you wish to continue?",
						768, "exitok", "");
				scheduleRepaint();
			}
		} catch (ConnectionNotFoundException cnfe) {
			scheduleRepaint();
			UiManager.showMessage("Unable to open browser");
		}
	}

	public static KXmlParser parseXml(byte[] xml) throws ChainedException {
		return parseXml(new ByteArrayInputStream(xml));
	}

	private static KXmlParser parseXml(InputStream is)
			throws ChainedException {
		KXmlParser parser = new KXmlParser();
		try {
			// The input is always decoded as UTF-8, whatever the document declares.
			parser.setInput(is, "UTF-8");
		} catch (XmlPullParserException pe) {
			throw new ChainedException("Failed to load XML parser", pe);
		}

		return parser;
	}

	public static Screen loadSlide(String name) {
		return loadSlideWithListener(name, null);
	}

	public static Screen loadSlideWithListener(String name,
			ObservableModel model) {
		Screen slide = null;
		try {
			// Callers must accept null, both from a failed load and from the out-of-memory path
			// below.
			slide = UiManager.loadSlide(name, model);
			if (slide != null) {
				slide.setStyle("slide");
			}
		} catch (OutOfMemoryError oome) {
			System.gc();
			UiManager.showMessage("Low memory, please restart and try again");
			return null;
		}

		return slide;
	}

	public static void replaceListener(UpdateListener added,
			UpdateListener removed) {
		// Adds before removing; passing the same listener for both leaves it unregistered.
		UiManager.getEventHub().addListener(added);
		UiManager.getEventHub().removeListener(removed);
	}

	public static void addListener(UpdateListener updateListener) {
		UiManager.getEventHub().addListener(updateListener);
	}

	public static void removeListener(UpdateListener updateListener)  {
		UiManager.getEventHub().removeListener(updateListener);
	}

	/**
	 * Repaint the canvas.
	 */
	public static void scheduleRepaint() {
		Ticker.instance.schedule(new CanvasRepainter());
	}

	public static void showLoading() {
		showPopup("loading...");
	}

	private static PopupBox popup;

	public static void showPopup(String msg) {
		// Dismisses any existing popup first, so at most one is tracked.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
		popup = UiManager.createPopup("popupbox", -1, msg, null,
				null, null, null, null);
		scheduleRepaint();
	}

	public static void hidePopup() {
		if (popup != null) {
			popup.dismiss();
		}
		// Cleared and repainted even when no popup was shown.
		popup = null;
		scheduleRepaint();
	}

	public static String computeChecksum(String rnd) {
		// MD5 of the nonce, the auth token and the private key
		String key = rnd + settings.get("user.auth")
				+ settings.get("pkey");
		MD5 md5 = new MD5();
		md5.updateString(key);
		return md5.digestHex();
	}

}
