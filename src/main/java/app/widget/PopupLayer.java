package app.widget;

import javax.microedition.lcdui.Graphics;

import app.layout.AnchorLayout;
import app.layout.Layout;

/**
 * The layer of the desktop over the screen: popups, menus and the dragged widget. The focus
 * handler of each popup is on the desktop's stack while the popup is shown.
 */
final class PopupLayer extends Widget {
	private final Desktop desktop;

	PopupLayer(Desktop desktop) {
		super("popuplayer");
		this.desktop = desktop;
	}

	public Desktop getDesktop() {
		return desktop;
	}

	public Layout getDefaultStyle() {
		return AnchorLayout.INSTANCE;
	}

	/** Each popup is painted on white in a black frame. */
	protected void paintChildren(Graphics g) {
		for (Widget child = getFirstChild(); child != null; child = child.nextSibling) {
			if (child.isVisible()) {
				g.setColor(0xFFFFFF);
				g.fillRect(child.getX(), child.getY(), child.getWidth(), child.getHeight());
				child.render(g);
				g.setColor(0);
				g.drawRect(child.getX() - 1, child.getY() - 1, child.getWidth() + 1, child.getHeight() + 1);
			}
		}
	}

	protected void onWidgetAdded(Widget child) {
		desktop.pushHandler(child.getDefaultHandler());
	}

	protected void onWidgetDetached(Widget child) {
		desktop.popHandler(child.getDefaultHandler());
	}
}
