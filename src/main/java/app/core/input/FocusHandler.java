package app.core.input;

import java.util.Vector;

import app.widget.Desktop;
import app.widget.FocusableWidget;
import app.widget.ScrollPane;
import app.widget.Widget;

/**
 * The focus of a widget subtree (a screen or a popup): up and down move it over the interactive
 * widgets, fire activates the focused one, and pointer events go to the widget under the pointer.
 */
public class FocusHandler {
	protected final Widget root;
	protected Widget focused;
	private boolean loop;

	/**
	 * @param loop the focus goes round from the last widget to the first and back
	 */
	public FocusHandler(Widget root, boolean loop) {
		this.root = root;
		this.loop = loop;
	}

	public final void setLoop(boolean loop) {
		this.loop = loop;
	}

	public final Widget getFocused() {
		return focused;
	}

	/**
	 * Handles up, down and fire (action 10 pressed, 12 repeated).
	 *
	 * @return whether the key was used.
	 */
	public boolean handleKey(byte action, int keyCode) {
		if (action != 10 && action != 12) {
			return false;
		}
		switch (keyCode) {
		case 1:
		case 2:
			return move(keyCode == 2, true);
		case 0x10:
			return focused != null && dispatchKey(action, keyCode);
		default:
			return false;
		}
	}

	/**
	 * Hands the key to the focused widget, then to its ancestors up to the root.
	 *
	 * @return whether a widget used it.
	 */
	public boolean dispatchKey(byte action, int keyCode) {
		for (Widget w = focused != null ? focused : root; w != null; w = w == root ? null : w.getParent()) {
			if (w.onKey(action, 0, keyCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands a pointer event (20 press, 21 tap, 22 drag, 23 drop) to the widget under the pointer,
	 * then to its ancestors up to the root. While a widget is dragged, drags go to the drag layer;
	 * a drop that no widget takes puts the dragged widget back.
	 *
	 * @return whether a widget used it.
	 */
	public boolean handlePointer(byte action, int screenX, int screenY) {
		final Desktop desktop = root.getDesktop();
		final Widget dragged = desktop == null ? null : desktop.getDraggedWidget();
		Widget target = root.getWidgetAt(screenX - root.getScreenX(), screenY - root.getScreenY());
		if (action == 22 && dragged != null) {
			target = dragged.getParent();
		}
		for (Widget w = target; w != null; w = w == root ? null : w.getParent()) {
			if (action == 21 ? w.onKey(action, screenX, screenY) : w.handlePointer(action, screenX, screenY)) {
				return true;
			}
		}
		if (action == 23 && dragged != null) {
			desktop.closeTopWidget(true);
		}
		return false;
	}

	/**
	 * Moves the focus to the widget (null clears it), telling the widgets (31 lost, 30 gained)
	 * and scrolling it into view.
	 */
	public void setFocus(Widget widget) {
		if (widget == focused) {
			return;
		}
		final Widget old = focused;
		focused = widget;
		if (old != null) {
			old.onCommand((byte) 31);
		}
		if (widget != null) {
			final ScrollPane pane = getScrollPane(widget);
			if (pane != null) {
				pane.scrollIntoView(widget, false);
			}
			widget.onCommand((byte) 30);
		}
	}

	/**
	 * Focuses the first interactive widget (not a scroll pane's edge when there is another).
	 */
	public void focusFirst() {
		final Vector all = candidates();
		for (int i = 0; i < all.size(); i++) {
			final Widget w = (Widget) all.elementAt(i);
			final ScrollPane pane = getScrollPane(w);
			if (pane == null || !pane.isEdge(w)) {
				setFocus(w);
				return;
			}
		}
		if (!all.isEmpty()) {
			setFocus((Widget) all.elementAt(0));
		}
	}

	/**
	 * Moves the focus to the next (forward) or previous interactive widget after from (the
	 * focused one when null); it stays when there is none.
	 */
	public void moveFocus(boolean forward, Widget from) {
		if (from != null) {
			focused = from;
		}
		move(forward, false);
	}

	/**
	 * @return the nearest scroll pane around the widget, or null.
	 */
	public ScrollPane getScrollPane(Widget widget) {
		for (Widget w = widget.getParent(); w != null; w = w.getParent()) {
			if (w instanceof ScrollPane) {
				return (ScrollPane) w;
			}
		}
		return null;
	}

	// smooth: a far widget is first scrolled towards, one step a key press
	private boolean move(boolean forward, boolean smooth) {
		final Vector all = candidates();
		if (all.isEmpty()) {
			return false;
		}
		int index = all.indexOf(focused) + (forward ? 1 : -1);
		if (focused == null && !forward) {
			index = all.size() - 1;
		}
		if (index < 0 || index >= all.size()) {
			if (!loop) {
				return false;
			}
			index = forward ? 0 : all.size() - 1;
		}
		final Widget next = (Widget) all.elementAt(index);
		final ScrollPane pane = getScrollPane(next);
		if (smooth && pane != null && !pane.scrollIntoView(next, true)) {
			return true;
		}
		setFocus(next);
		return true;
	}

	// the focused widget and the interactive widgets under the root, in tree order
	private Vector candidates() {
		final Vector all = new Vector();
		collect(root, all);
		return all;
	}

	private void collect(Widget w, Vector all) {
		if (!w.isVisible()) {
			return;
		}
		if (w == focused || w instanceof FocusableWidget && ((FocusableWidget) w).isInteractive()
				&& w.isTraversable()) {
			all.addElement(w);
		}
		for (Widget child = w.getFirstChild(); child != null; child = child.getNextSibling()) {
			collect(child, all);
		}
	}
}
