/*
 * Background job that takes a snapshot from the camera widget, stores the bytes and MIME type in
 * the capture screen's model, and replaces the live slide with the preview slide.
 */
package mobi.garleren.client.screen;

import ui.core.UiManager;
import mobi.garleren.client.camera.SnapshotCamera;
import mobi.garleren.client.core.AppCore;

final class PhotoCaptureTask implements Runnable {
	private final FreeTagScreen capture;

	PhotoCaptureTask(FreeTagScreen capture) {
		this.capture = capture;
	}

	public final void run() {

		SnapshotCamera camera = (SnapshotCamera) UiManager.getCanvas().getDesktop().findWidget("camera");

		try {

			camera.pause();
			AppCore.showLoading();

			byte[] snapped = camera.takeSnapshot();

			capture.getCaptureData().setSnapshot(snapped);
			capture.getCaptureData().setMimeType(camera.getMimeType());
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}

		camera.release();

		AppCore.hidePopup();
		capture.screen = AppCore.loadSlideWithListener(
				"/xml/capture_preview.xml", capture.getCaptureData());
		capture.screen.show();

		AppCore.scheduleRepaint();
	}
}
