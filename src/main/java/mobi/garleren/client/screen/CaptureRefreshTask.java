/*
 * Background job that unregisters the capture screen's model from LocationManager, which stops its
 * location updates. FreeTagScreen starts it on a new thread.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.LocationManager;

final class CaptureRefreshTask implements Runnable {
	private final FreeTagScreen capture;

	CaptureRefreshTask(FreeTagScreen capture) {
		this.capture = capture;
	}

	public final void run() {
		LocationManager.unregisterListener(capture.getCaptureData());
	}
}
