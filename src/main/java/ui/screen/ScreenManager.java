package ui.screen;

import javax.microedition.lcdui.Display;

import app.core.Controller;

/**
 * Boots the UI.
 */
public final class ScreenManager {
	/** Only stored: nothing reads it. */
	public static boolean debug;

	private ScreenManager() {
	}

	/**
	 * Shows the LoadScreen while it makes the Controller (the canvas with the Desktop) and
	 * installs the factory the slides are built with, then shows the Controller.
	 */
	public static void start(Display display, LoadScreen loadScreen, WidgetFactory factory) {
		display.setCurrent(loadScreen);
		final Controller controller = new Controller();
		SlideLoader.factory = factory;
		display.setCurrent(controller);
	}
}
