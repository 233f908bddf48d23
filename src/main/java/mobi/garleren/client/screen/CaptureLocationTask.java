/*
 * Background job that registers the capture screen's model with LocationManager so that it starts
 * getting location updates. FreeTagScreen runs it on a new thread.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.LocationManager;

final class CaptureLocationTask implements Runnable {

	private final FreeTagScreen capture;

	CaptureLocationTask(FreeTagScreen capture) {
		this.capture = capture;
	}

	public final void run() {
		LocationManager.registerListener(capture.getCaptureData());
	}
}
