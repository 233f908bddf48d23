/*
 * Call start once, then call draw each frame until it returns true.
 */
package app.transition;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Transition {
	void start(Image from, Image to);

	boolean draw(Graphics graphics);
}
