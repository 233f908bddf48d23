package app.display;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class DisplayHolder {
	private static Display display;
	
	public static void setDisplay(Display display) {
		DisplayHolder.display = display;
	}
	
	public static Display getDisplay() {
		return display;
	}
	
	/**
	 * Display an alert, switching to the specified
	 * displayable after the alert is closed.
	 * 
	 * @param alert		The alert to show.
	 * @param next		(Optional) If not null, the displayable to set after
	 * closing the alert.
	 */
	public static void showAlert(Alert alert, Displayable next) {
		if (next == null)
			next = display.getCurrent();
		display.setCurrent(alert, next);
	}
}
