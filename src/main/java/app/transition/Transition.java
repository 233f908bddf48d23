package app.transition;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Transition {
	void start(Image image1, Image image2);

	boolean draw(Graphics graphics);
}
