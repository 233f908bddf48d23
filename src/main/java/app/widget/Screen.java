package app.widget;

import app.core.Controller;
import app.core.input.FocusHandler;
import app.event.Scripts;
import app.geom.Anchor;
import app.layout.DockLayout;
import app.layout.Layout;
import app.transition.BlinkTransition;
import app.transition.SlideTransition;
import app.transition.Transition;

/**
 * A whole screen: a title bar, a scrolled body that holds the children and a bar with the two
 * soft-key menus (the parts "screenfirstmenu" and "screensecondmenu"). The soft keys activate
 * those menus; back dispatches "back".
 */
public class Screen extends Widget {
	/** The bars lie over the body instead of beside it (see ThemedStyle). */
	boolean themed;
	private final FocusHandler handler = new FocusHandler(this, false);
	private final ScrollPane body = new ScrollPane();
	private Widget topBar;
	private Widget bottomBar;
	private Menu firstMenu;
	private Menu secondMenu;
	private String style;

	public Screen(String tagName) {
		super(tagName);
		super.add(body);
	}

	/** Makes this the current screen of the desktop, with its transition. */
	public void show() {
		synchronized (LOCK) {
			Controller.getInstance().getDesktop().setScreen(this);
		}
	}

	/** Releases what the screen holds; called when it closes. */
	public void cleanUp() {
		synchronized (LOCK) {
			cleanup();
		}
	}

	/**
	 * @param style "slide" or "slide_back" (a SlideTransition in from the right or the left),
	 * "blink" (a BlinkTransition), else none
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	public Transition getTransition() {
		if ("slide".equals(style)) {
			return new SlideTransition(Anchor.RIGHT);
		} else if ("slide_back".equals(style)) {
			return new SlideTransition(Anchor.LEFT);
		} else if ("blink".equals(style)) {
			return new BlinkTransition(500);
		}
		return null;
	}

	public Layout getDefaultStyle() {
		return DockLayout.INSTANCE;
	}

	public FocusHandler getDefaultHandler() {
		return handler;
	}

	public Widget add(Widget widget) {
		body.add(widget);
		return this;
	}

	public Widget getPart(String type) {
		if ("screenfirstmenu".equals(type)) {
			return getMenu(true);
		} else if ("screensecondmenu".equals(type)) {
			return getMenu(false);
		}
		return super.getPart(type);
	}

	private Menu getMenu(boolean first) {
		Menu menu = first ? firstMenu : secondMenu;
		if (menu == null) {
			if (bottomBar == null) {
				bottomBar = new ThemedStyle(this, "screenbottombar", false);
				super.add(bottomBar);
				// holds the left place until the first menu comes: a lone second menu sits on the right
				bottomBar.add(new Widget());
			}
			menu = new Menu(first ? "screenfirstmenu" : "screensecondmenu");
			// reached through its soft key, not by moving the focus
			menu.setFocusable(false);
			if (first) {
				bottomBar.getFirstChild().remove();
			}
			bottomBar.insertChild(menu, first ? bottomBar.getFirstChild() : null, !first);
			if (first) {
				firstMenu = menu;
			} else {
				secondMenu = menu;
			}
		}
		return menu;
	}

	public boolean setAttribute(String name, String value) {
		if ("title".equals(name)) {
			if (topBar == null) {
				topBar = new ThemedStyle(this, "screentopbar", true);
				super.add(topBar);
				topBar.add(new TextRun());
			}
			((TextRun) topBar.getFirstChild()).setText(value);
			return true;
		}
		return super.setAttribute(name, value);
	}

	public boolean onKey(byte cmd, int keyChar, int keyCode) {
		if (cmd == 10 && (keyCode == 32 || keyCode == 64 || keyCode == 256)) {
			final boolean first = keyCode == (Controller.softKeysSwapped ? 32 : 64);
			final Menu menu = keyCode == 256 ? null : first ? firstMenu : secondMenu;
			if (onMenuAction(menu, keyCode != 256, first)) {
				return true;
			} else if (menu != null) {
				return menu.activate();
			} else if (keyCode == 256) {
				Scripts.execute(Scripts.create("back", this));
				return true;
			}
			return false;
		}
		return super.onKey(cmd, keyChar, keyCode);
	}

	/**
	 * A soft key or back was pressed.
	 *
	 * @param selectedMenu the menu of the soft key, or null
	 * @param softKey a soft key, not back
	 * @param first the first soft key
	 * @return true when the screen handled it; else the menu is activated (back dispatches "back")
	 */
	protected boolean onMenuAction(Menu selectedMenu, boolean softKey, boolean first) {
		return false;
	}

	protected void onAttached(Widget parent) {
		if (parent.isDesktop() && handler.getFocused() == null) {
			handler.focusFirst();
		}
	}
}
