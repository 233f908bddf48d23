package ui.widget;

import app.geom.Frame;
import app.widget.Widget;

/**
 * A widget of the app's own (a camera view): relocateVideo follows its place on the screen.
 */
public class CustomWidget extends Widget {
	private int screenX = Integer.MIN_VALUE;
	private int screenY;

	public CustomWidget(String tagName) {
		super(tagName);
	}

	/** Its size is that of what it displays (a camera's video). */
	public Frame layout(int max) {
		return getDisplayInfo(0);
	}

	/** The size of what it displays; none by default. */
	public Frame getDisplayInfo(int index) {
		return new Frame(this);
	}

	protected void onLayoutChanged() {
		super.onLayoutChanged();
		if (getScreenX() != screenX || getScreenY() != screenY) {
			screenX = getScreenX();
			screenY = getScreenY();
			relocateVideo();
		}
	}

	/** Called when the widget was laid out at another place. */
	protected void relocateVideo() {
	}
}
