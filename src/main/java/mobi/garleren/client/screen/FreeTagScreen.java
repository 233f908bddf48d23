/*
 * Drives the taking, previewing, saving and uploading of one photo tag. open shows either the live
 * capture slide or, for a tag already stored on the device, its preview. Both are bound to a
 * ChallengeEntryModel, which the background tasks fill with the snapshot and the location.
 * handleCommand dispatches slide commands. Photo capture, the location listener and file writing
 * run on new threads. Saving, uploading and challenge entry copy the model's snapshot, MIME type
 * and coordinates into a tag. Many paths end by starting a CaptureRefreshTask so that the model
 * stops listening for location.
 */
package mobi.garleren.client.screen;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import app.store.RecordObjectStore;
import ui.core.UiManager;
import app.widget.Widget;
import mobi.garleren.client.camera.SnapshotCamera;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.ChallengeEntryModel;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagBase;
import mobi.garleren.client.model2.TagData;
import mobi.garleren.client.model2.TagRecord;

public final class FreeTagScreen extends BaseScreen {
	/**
	 * Challenge this tag is for, or null for a free tag; uploadnow can fill it from a saved tag's
	 * fields.
	 */
	private Payload challenge;
	private ChallengeEntryModel captureData;
	private TagData savedTag;
	/**
	 * Starts from the file.photo.save setting, and the saveimage command can flip it.
	 */
	private boolean saveImage = AppCore.getSettings().isTrue("file.photo.save");
	/**
	 * Keeps the photo from being written to the file system more than once per screen, even when
	 * both save and upload are used.
	 */
	private boolean imageSaved;

	public FreeTagScreen() {

	}

	public FreeTagScreen(Payload challenge) {
		this.challenge = challenge;
	}

	public FreeTagScreen(TagData savedTag) {
		this.savedTag = savedTag;
	}

	public final void open() {
		// A stored tag opens straight into the preview slide because it already has its photo.
		if (savedTag == null) {
			captureData = new ChallengeEntryModel(challenge);
			screen = AppCore.loadSlideWithListener("/xml/capture.xml",
					captureData);
		} else {
			captureData = new ChallengeEntryModel(savedTag);
			screen = AppCore.loadSlideWithListener("/xml/capture_preview.xml",
					captureData);
		}
		screen.show();
	}

	public final void close() {
		// Releases the camera widget if the desktop still holds one, then queues removal of the
		// location listener.
		SnapshotCamera camera = (SnapshotCamera) UiManager.getCanvas().getDesktop().findWidget("camera");
		if (camera != null) {
			camera.release();
		}
		scheduleRefresh();
		super.close();
	}

	public final boolean handleCommand(Object message, Object[] args) {
		System.out.println("*******************");
		System.out.println("captureframe message: " + message);
		if (args != null)
			for (int i = 0; i < args.length; i++) {
				System.out.println("    arg: " + args[i]);
			}

		if ("takephoto".equals(message)) {
			System.out.println("snap!");
			// Capture runs off the event thread; PhotoCaptureTask later swaps in the preview
			// slide.
			new Thread(new PhotoCaptureTask(this)).start();
			return false;
		} else if ("uselocation".equals(message)) {
			Widget gpsDiv = UiManager.getCanvas().getDesktop().findWidget("gps.div");
			if (gpsDiv != null) {
				// args[0] is the toggle state; only the string "true" turns GPS on.
				if ("true".equals(args[0])) {
					gpsDiv.setVisible(true);
					// start listening for location updates
					captureData.onLocationUpdate(LocationProvider
							.getLastKnownLocation());
					// The last known fix was pushed into the model just above, so it has a
					// location before this listener delivers one.
					new Thread(new CaptureLocationTask(this)).start();
				} else {
					// turn off gps
					gpsDiv.setVisible(false);
					scheduleRefresh();
				}
			}
			return false;
		} else if ("saveimage".equals(message)) {
			if ("true".equals(args[0])) {
				this.saveImage = true;
			} else {
				this.saveImage = false;
			}
			return false;
		} else if ("retake".equals(message)) {
			// Discards the preview and starts over with a fresh model for the same challenge,
			// which drops the old snapshot and location.
			screen.cleanUp();
			captureData = new ChallengeEntryModel(challenge);
			screen = AppCore.loadSlideWithListener("/xml/capture.xml",
					captureData);
			screen.show();
			return false;
		} else if ("delete".equals(message)) {
			// Removes the stored record keyed by the saved tag's name, then dispatches the home
			// command.
			RecordObjectStore.delete("sys_saved_tags", savedTag.name);
			UiManager.getEventHub().dispatch("home", null);
			return false;
		}
		// save locally for a later upload
		else if ("uploadlater".equals(message)) {

			// args[0] is the title field; a null or empty title stops the save with a prompt.
			if (args[0] == null || ((String) args[0]).length() < 1) {
				UiManager.showMessage("please enter a title");
				return false;
			}

			// When the challenge requires location, the save is blocked until the model holds a
			// valid fix; free tags skip this check.
			if (challenge != null && challenge.requiresLocation
					&& !AppCore.hasValidFix(captureData.getLocation())) {
				UiManager.showMessage("GPS location is required for this challenge");
				return false;
			}

			// The record name keeps digits 4 to 11 of the millisecond clock, so 1234567890123
			// gives "56789012.tag". Saves made within the same ten milliseconds get the same name.
			String millis = System.currentTimeMillis() + "";
			String name = millis.substring(millis.length() - 9,
					millis.length() - 1)
					+ ".tag";

			TagData entry = new TagData();

			entry.title = (String) args[0];
			entry.imageData = captureData.getSnapshot();
			entry.mimeType = captureData.getMimeType();
			entry.userId = AppCore.getSettings().get("user.id");

			// apply challenge data
			entry.challengeId = challenge != null ? challenge.id : "null";
			entry.challengeTitle = challenge != null ? challenge.title : "null";
			entry.challengePoints = challenge != null ? challenge.points : "null";

			applyLocation(entry, captureData.getLocation());

			// append to list of saved tags
			RecordObjectStore.save("sys_saved_tags", new TagRecord(
					name, entry), true);

			UiManager.showDialog(
					"rTag saved, you can upload it later from the main menu.",
					64, "home", null);

			if (!imageSaved && saveImage) {
				saveImageAsync(captureData.getSnapshot());
				imageSaved = true;
			}

			scheduleRefresh();
			return false;
		}
		// upload to web site
		else if ("uploadnow".equals(message)) {

			if (args[0] == null || ((String) args[0]).length() < 1) {
				UiManager.showMessage("please enter a title");
				return false;
			}

			if (challenge != null && challenge.requiresLocation
					&& !AppCore.hasValidFix(captureData.getLocation())) {
				UiManager.showMessage("GPS location is required for this challenge");
				return false;
			}

			TagBase tagEntry = null;
			// A fresh capture builds a new TagBase from the form and the model. A stored tag is
			// uploaded as it is, so the title typed now is not applied to it.
			if (savedTag == null) {
				tagEntry = new TagBase();

				tagEntry.title = (String) args[0];
				tagEntry.imageData = captureData.getSnapshot();
				applyLocation(tagEntry, captureData.getLocation());
				tagEntry.mimeType = captureData.getMimeType();

			} else {
				tagEntry = savedTag;
				// unwrap challenge if any
				if (tagEntry.challengeId != null
						&& !(tagEntry.challengeId.equals("null"))) {
					// Rebuilds a minimal challenge from the stored id, title and points so that
					// UploadScreen receives it like a live one.
					challenge = new Payload();
					challenge.id = savedTag.challengeId;
					challenge.title = savedTag.challengeTitle;
					challenge.points = savedTag.challengePoints;
				}
			}

			if (!imageSaved && saveImage) {
				saveImageAsync(captureData.getSnapshot());
				imageSaved = true;
			}

			AppCore.addListener(new UploadScreen(tagEntry, challenge));

			scheduleRefresh();
			return false;

		}
		// enter the tag into a challenge
		else if ("enterchallenge".equals(message)) {

			// The refresh is queued before validation, so location updates stop even when the
			// title check fails.
			scheduleRefresh();

			if (args[0] == null || ((String) args[0]).length() < 1) {
				UiManager.showMessage("please enter a title");
				return false;
			}

			TagBase tagEntry = null;
			if (savedTag == null) {
				tagEntry = new TagBase();

				tagEntry.title = (String) args[0];
				tagEntry.imageData = captureData.getSnapshot();
				applyLocation(tagEntry, captureData.getLocation());
				tagEntry.mimeType = captureData.getMimeType();

			} else {

				tagEntry = savedTag;
			}

			AppCore.addListener(new EnterChallengeScreen(tagEntry));
			return false;
		} else if ("cancel".equals(message)) {
			SnapshotCamera camera = (SnapshotCamera) UiManager.getCanvas().getDesktop().findWidget("camera");
			if (camera != null) {
				camera.release();
			}
			scheduleRefresh();
			// Cancel releases the camera the same way close does, then removes this screen from
			// AppCore.
			AppCore.removeListener(this);
			return false;
		}
		// Unhandled messages also stop location updates before returning true.
		scheduleRefresh();
		return true;
	}

	private void scheduleRefresh() {
		new Thread(new CaptureRefreshTask(this)).start();
	}

	/**
	 * Copies the coordinates into the tag. Every field gets 0 when there is no location, and
	 * altitude or accuracy also get 0 when they are reported as NaN; for example, a fix without
	 * altitude stores 0f.
	 */
	private void applyLocation(TagBase tagEntry, Location location) {
		QualifiedCoordinates coords = location == null ? null : location
				.getQualifiedCoordinates();
		tagEntry.latitude = coords == null ? 0d : coords.getLatitude();
		tagEntry.longitude = coords == null ? 0d : coords.getLongitude();
		tagEntry.altitude = coords == null ? 0f : Float.isNaN(coords
				.getAltitude()) ? 0f : coords.getAltitude();
		tagEntry.accuracy = coords == null ? 0f : Float.isNaN(coords
				.getHorizontalAccuracy()) ? 0f : coords
				.getHorizontalAccuracy();
	}

	private void saveImageAsync(final byte[] bytes) {
		new Thread(new PhotoFileWriter(this, bytes)).start();
	}

	// used by the background tasks of this screen
	ChallengeEntryModel getCaptureData() {
		return captureData;
	}
}
