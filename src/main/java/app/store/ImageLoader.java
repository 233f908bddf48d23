package app.store;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	/**
	 * Loads an image from the application's resources.
	 * 
	 * @param path		The absolute or relative path to the image.
	 * A relative path is treated as relative to the root of the jar.
	 *  
	 * @return	The image or null if it could not be loaded.
	 */
	public static Image loadImage(String path) {
		Image image = null;
		if (path.charAt(0) != '/')
			path = "/" + path;
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
		}
		return image;
	}
}
