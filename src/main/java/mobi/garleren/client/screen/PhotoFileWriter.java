/*
 * Background job that writes a captured photo's bytes to a new file in the folder given by the
 * file.photo.location setting, ignoring any I/O failure.
 */
package mobi.garleren.client.screen;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import mobi.garleren.client.core.AppCore;

final class PhotoFileWriter implements Runnable {
	private final byte[] photoBytes;

	PhotoFileWriter(FreeTagScreen freeTagScreen, final byte[] photoBytes) {
		this.photoBytes = photoBytes;
	}

	public final void run() {
		String ext = AppCore.getSnapshotEncoding();
		String millis = System.currentTimeMillis() + "";
		// The name uses digits 4 to 11 of the clock plus the snapshot encoding: 1234567890123 with
		// the encoding jpg gives rTag-56789012.jpg.
		String fileName = "rTag-" + millis.substring(millis.length() - 9, millis.length() - 1) + "." + ext;
		String photosLocation = AppCore.getSettings().get("file.photo.location");
		OutputStream os = null;
		FileConnection f = null;
		try {
			// The location is joined to the file name directly, so it must end with a path
			// separator.
			f = (FileConnection) Connector.open("file://"
					+ photosLocation + fileName);
			f.create();
			os = f.openOutputStream();
			os.write(photoBytes, 0, photoBytes.length);
		} catch (IOException ioe) {
			// saving the photo is optional, failures are ignored
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
