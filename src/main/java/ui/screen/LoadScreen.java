package ui.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The screen that says the app is loading while the UI starts.
 */
public class LoadScreen extends Canvas {
	/**
	 * @param fullScreen whether it takes the whole display
	 */
	public LoadScreen(MIDlet midlet, boolean fullScreen) {
		setFullScreenMode(fullScreen);
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.setFont(Font.getDefaultFont());
		g.drawString("loading...", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
	}
}
