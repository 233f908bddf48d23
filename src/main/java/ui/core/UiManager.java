package ui.core;

import app.core.Controller;
import app.event.Scripts;
import app.widget.PopupBox;
import app.widget.Screen;
import app.widget.TextRun;
import app.widget.Widget;
import kit.ui.core.model.base.ObservableModel;
import ui.event.EventHub;
import ui.screen.SlideLoader;

/**
 * The app's way into the UI: slides, dialogs, popups, the splash, the event hub and the canvas.
 * Its methods may be called from any thread.
 */
public final class UiManager {
	private UiManager() {
	}

	/** A message with an OK button. */
	public static void showMessage(String msg) {
		showDialog(msg, 64, null, null);
	}

	/**
	 * A message with soft-key buttons; a null or empty action dispatches nothing.
	 *
	 * @param flags 64 (or 66) one OK button for action1; 768 Yes for action1 and No for action2
	 */
	public static void showDialog(String msg, int flags, String action1, String action2) {
		final boolean yesNo = (flags & 768) != 0;
		createPopup("popupbox", -1, msg, yesNo ? "Yes" : "OK", action1, yesNo ? "No" : null, action2, null);
	}

	/**
	 * Shows a popup over the screen.
	 *
	 * @param kind the tag of the popup widget
	 * @param timeout milliseconds until it closes itself, -1 never
	 * @param content a text or a widget
	 * @param firstLabel the label of the first soft key, null for none (firstAction its action)
	 * @param secondLabel the label of the second soft key, null for none (secondAction its action)
	 * @param closeAction dispatched when the popup closes
	 */
	public static PopupBox createPopup(String kind, int timeout, Object content, String firstLabel,
			String firstAction, String secondLabel, String secondAction, String closeAction) {
		synchronized (Widget.LOCK) {
			final PopupBox box = (PopupBox) SlideLoader.create(kind);
			box.setTimeout(timeout);
			box.setContent(content);
			if (firstLabel != null) {
				item(box.getFirstMenuItem(), firstLabel, firstAction);
			}
			if (secondLabel != null) {
				item(box.getSecondMenuItem(), secondLabel, secondAction);
			}
			item(box, null, closeAction);
			getCanvas().getDesktop().addPopupWidget(box);
			return box;
		}
	}

	private static void item(Widget item, String label, String action) {
		if (label != null) {
			item.add(new TextRun().setText(label));
		}
		if (action != null && action.length() != 0) {
			item.setAttribute("onaction", action);
		}
	}

	/**
	 * @param name a file under /xml/, or a path starting with "/"
	 * @return the slide, bound to the model; not shown yet
	 */
	public static Screen loadSlide(String name, ObservableModel model) {
		return (Screen) SlideLoader.load(name, model);
	}

	/**
	 * @return the widget of the file's root element, bound to the model
	 */
	public static Widget loadWidget(String name, ObservableModel model) {
		return SlideLoader.load(name, model);
	}

	/**
	 * Shows the widget as the whole screen for millis milliseconds, then dispatches the action.
	 */
	public static void showSplash(final int millis, Widget widget, final String action) {
		synchronized (Widget.LOCK) {
			Screen screen;
			if (widget instanceof Screen) {
				screen = (Screen) widget;
			} else {
				screen = new Screen("splash");
				screen.add(widget);
			}
			screen.show();
		}
		new Thread() {
			public void run() {
				try {
					Thread.sleep(Math.max(0, millis));
				} catch (InterruptedException e) {
				}
				Scripts.execute(Scripts.create(action, null));
			}
		}.start();
	}

	public static EventHub getEventHub() {
		return EventHub.instance;
	}

	/**
	 * @return the canvas that holds the Desktop.
	 */
	public static Controller getCanvas() {
		return Controller.getInstance();
	}
}
