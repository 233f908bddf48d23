package app.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.common.Booleans;
import app.core.Controller;
import app.core.input.FocusHandler;
import app.geom.Anchor;
import app.geom.Color;
import app.geom.Frame;
import app.geom.Insets;
import app.geom.Point;
import app.layout.Layout;
import app.layout.LayoutData;
import app.layout.ListLayout;
import kit.ui.core.model.base.ObservableModel;

/**
 * A node of the widget tree: bounds relative to its parent, children placed by its layout, and
 * the hooks the widgets override.
 */
public class Widget {
	public static final Insets DEFAULT_MARGIN = new Insets();
	public static final Insets DEFAULT_BORDER = new Insets();
	public static final Insets DEFAULT_PADDING = new Insets();
	/** The top left corner. */
	public static final Anchor DEFAULT_ANCHOR = Anchor.TOP_LEFT;
	public static final Point DEFAULT_ORIGIN = new Point();
	/**
	 * Guards the widget trees. Changes, layout, painting and input hold it, as worker threads
	 * change the UI too.
	 */
	public static final Object LOCK = new Object();

	Widget parent;
	Widget nextSibling;
	Widget previousSibling;
	private Widget firstChild;
	private Widget lastChild;
	/** How far the children are scrolled (a ScrollPane sets it on its content). */
	int scrollX;
	int scrollY;

	private final String tagName;
	private String id;
	private boolean visible = true;
	private int x;
	private int y;
	private int width;
	private int height;
	private ObservableModel model;
	private Color overlayColor;

	public Widget() {
		this(null);
	}

	/**
	 * @param tagName the kind of widget; it is also its id until an id is set
	 */
	public Widget(String tagName) {
		this.tagName = tagName;
		this.id = tagName;
	}

	/**
	 * Appends the child, taking it from its former parent.
	 */
	public Widget add(Widget child) {
		insertChild(child, lastChild, true);
		return this;
	}

	/**
	 * Inserts the child after or before ref (at the end when ref is null).
	 */
	public void insertChild(Widget child, Widget ref, boolean after) {
		synchronized (LOCK) {
			if (child.parent != null) {
				child.remove();
			}
			if (ref == null) {
				ref = lastChild;
				after = true;
			}
			if (ref == null) {
				firstChild = lastChild = child;
			} else if (after) {
				child.previousSibling = ref;
				child.nextSibling = ref.nextSibling;
				if (ref.nextSibling != null) {
					ref.nextSibling.previousSibling = child;
				} else {
					lastChild = child;
				}
				ref.nextSibling = child;
			} else {
				child.nextSibling = ref;
				child.previousSibling = ref.previousSibling;
				if (ref.previousSibling != null) {
					ref.previousSibling.nextSibling = child;
				} else {
					firstChild = child;
				}
				ref.previousSibling = child;
			}
			child.parent = this;
			invalidate(true);
			onWidgetAdded(child);
			child.attach(this);
		}
	}

	private void attach(Widget to) {
		onAttached(to);
		for (Widget child = firstChild; child != null; child = child.nextSibling) {
			child.attach(this);
		}
	}

	/**
	 * Takes this widget out of its parent.
	 */
	public void remove() {
		synchronized (LOCK) {
			final Widget from = parent;
			if (from == null) {
				return;
			}
			onWidgetRemoved(this);
			if (previousSibling != null) {
				previousSibling.nextSibling = nextSibling;
			} else {
				from.firstChild = nextSibling;
			}
			if (nextSibling != null) {
				nextSibling.previousSibling = previousSibling;
			} else {
				from.lastChild = previousSibling;
			}
			parent = nextSibling = previousSibling = null;
			from.invalidate(true);
			from.onWidgetDetached(this);
			onDetached(from);
		}
	}

	/** Removes all children. */
	public void reset() {
		synchronized (LOCK) {
			while (firstChild != null) {
				firstChild.remove();
			}
		}
	}

	/** Releases what the subtree holds. */
	public void cleanup() {
		for (Widget child = firstChild; child != null; child = child.nextSibling) {
			child.cleanup();
		}
	}

	/** Closes this widget (a popup): takes it out of its layer. */
	public void dismiss() {
		remove();
	}

	/**
	 * Replaces the children of this widget with those of the source.
	 */
	public void takeChildrenFrom(Widget source) {
		synchronized (LOCK) {
			while (firstChild != null) {
				firstChild.remove();
			}
			while (source.firstChild != null) {
				insertChild(source.firstChild, null, true);
			}
		}
	}

	public Widget getParent() {
		return parent;
	}

	public Widget getFirstChild() {
		return firstChild;
	}

	public Widget getLastChild() {
		return lastChild;
	}

	public Widget getNextSibling() {
		return nextSibling;
	}

	/**
	 * @return the first widget of this subtree with that id, or null.
	 */
	public Widget findWidget(String id) {
		synchronized (LOCK) {
			if (id.equals(this.id)) {
				return this;
			}
			for (Widget child = firstChild; child != null; child = child.nextSibling) {
				final Widget found = child.findWidget(id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}

	public String getTagName() {
		return tagName;
	}

	public boolean isDesktop() {
		return false;
	}

	public Desktop getDesktop() {
		return parent == null ? null : parent.getDesktop();
	}

	// the widget that hears about changes here: the parent, or the desktop for its popup layer
	private Widget up() {
		if (parent != null) {
			return parent;
		}
		final Desktop desktop = getDesktop();
		return desktop == this ? null : desktop;
	}

	/**
	 * @return the widget at (px, py) relative to this widget: the deepest visible one, or null.
	 */
	public Widget getWidgetAt(int px, int py) {
		if (!visible || px < 0 || py < 0 || px >= width || py >= height) {
			return null;
		}
		for (Widget child = lastChild; child != null; child = child.previousSibling) {
			final Widget hit = child.getWidgetAt(px + scrollX - child.x, py + scrollY - child.y);
			if (hit != null) {
				return hit;
			}
		}
		return this;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScreenX() {
		return parent == null ? x : parent.getScreenX() - parent.scrollX + x;
	}

	public int getScreenY() {
		return parent == null ? y : parent.getScreenY() - parent.scrollY + y;
	}

	public Insets getMargin() {
		return DEFAULT_MARGIN;
	}

	public Insets getBorder() {
		return DEFAULT_BORDER;
	}

	public Insets getPadding() {
		return DEFAULT_PADDING;
	}

	/**
	 * @return margin, border and padding together.
	 */
	public Insets getInsets() {
		final Insets m = getMargin();
		final Insets b = getBorder();
		final Insets p = getPadding();
		return new Insets(m.left + b.left + p.left, m.bottom + b.bottom + p.bottom,
				m.right + b.right + p.right, m.top + b.top + p.top);
	}

	/**
	 * Measures the widget.
	 *
	 * @return its preferred size when it may be max pixels wide.
	 */
	public Frame layout(int max) {
		final Insets in = getInsets();
		final Frame size = measureChildren(max - in.left - in.right);
		size.width += in.left + in.right;
		size.height += in.top + in.bottom;
		return size;
	}

	/**
	 * Sets the bounds (relative to the parent) and places the children.
	 */
	public void layout(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		final Insets in = getInsets();
		arrangeChildren(in.left, in.top, width - in.left - in.right, height - in.top - in.bottom);
		onLayoutChanged();
	}

	/**
	 * @return the size the children need in a content area max pixels wide (by the layout).
	 */
	protected Frame measureChildren(int max) {
		return getDefaultStyle().measure(this, max);
	}

	/**
	 * Places the children in the content area (by the layout).
	 */
	protected void arrangeChildren(int x, int y, int width, int height) {
		getDefaultStyle().arrange(this, x, y, width, height);
	}

	/** Called after the widget was laid out. */
	protected void onLayoutChanged() {
	}

	/** The layout of the children (the "layout" attribute; a list by default). */
	public Layout getDefaultStyle() {
		final Object layout = resolveAttribute("layout", false);
		return layout != null ? (Layout) layout : ListLayout.INSTANCE;
	}

	/** What the parent's layout needs to know to place this widget (the "layout-data" attribute). */
	public LayoutData getDefaultLayout() {
		return (LayoutData) resolveAttribute("layout-data", false);
	}

	public Anchor getAnchor() {
		final Object anchor = resolveAttribute("align", false);
		return anchor != null ? (Anchor) anchor : DEFAULT_ANCHOR;
	}

	public Point getOrigin() {
		return DEFAULT_ORIGIN;
	}

	public Color getBackground() {
		return null;
	}

	/**
	 * @return the colour that hatches the screen under this popup, or null.
	 */
	public Color getOverlayColor() {
		return overlayColor;
	}

	/** The font: the "font" attribute of this widget or of its nearest ancestor. */
	public Font getFont() {
		final Object font = resolveAttribute("font", true);
		return font != null ? (Font) font : Font.getDefaultFont();
	}

	/**
	 * @return this widget's value of a style attribute, or null.
	 */
	protected Object getAttribute(String name) {
		return null;
	}

	/**
	 * @return getAttribute, else (when inherited) the value of the nearest ancestor.
	 */
	protected Object resolveAttribute(String name, boolean inherited) {
		final Object value = getAttribute(name);
		if (value == null && inherited && parent != null) {
			return parent.resolveAttribute(name, true);
		}
		return value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		invalidate(true);
	}

	public void invalidate() {
		invalidate(false);
	}

	/**
	 * Asks for a new layout.
	 *
	 * @param force even when this widget is hidden
	 */
	public void invalidate(boolean force) {
		if (!visible && !force) {
			return;
		}
		final Widget up = up();
		if (up != null) {
			up.invalidate(false);
		} else if (isDesktop() && Controller.getInstance() != null) {
			Controller.getInstance().refresh();
		}
	}

	/** Lays the widget out again and repaints it. */
	public void refresh() {
		invalidate(true);
	}

	/**
	 * The look of the widget changed.
	 */
	public void markDirty(boolean repaint) {
		if (repaint) {
			repaintArea(0, 0, width, height);
		}
	}

	/**
	 * Repaints a rectangle of this widget.
	 */
	protected void repaintArea(int x, int y, int width, int height) {
		final Widget up = up();
		if (up != null) {
			up.repaintArea(this.x + x - up.scrollX, this.y + y - up.scrollY, width, height);
		}
	}

	/**
	 * Paints the widget at (0, 0): its background, then its children.
	 */
	protected void paint(Graphics g) {
		final Color background = getBackground();
		if (background != null) {
			g.setColor(background.getRgb());
			g.fillRect(0, 0, width, height);
		}
		paintChildren(g);
	}

	protected void paintChildren(Graphics g) {
		g.translate(-scrollX, -scrollY);
		for (Widget child = firstChild; child != null; child = child.nextSibling) {
			child.render(g);
		}
		g.translate(scrollX, scrollY);
	}

	/**
	 * Paints the widget at its place in the parent, clipped to its bounds.
	 */
	final void render(Graphics g) {
		if (!visible) {
			return;
		}
		final int cx = g.getClipX();
		final int cy = g.getClipY();
		final int cw = g.getClipWidth();
		final int ch = g.getClipHeight();
		g.translate(x, y);
		g.clipRect(0, 0, width, height);
		paint(g);
		g.translate(-x, -y);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * A key (10 pressed, 12 repeated) or a tap (21, with the screen position).
	 *
	 * @return true when it was handled.
	 */
	public boolean onKey(byte cmd, int keyChar, int keyCode) {
		return false;
	}

	/**
	 * A pointer press (20), drag (22) or drop (23) at a screen position.
	 *
	 * @return true when it was handled.
	 */
	public boolean handlePointer(byte action, int screenX, int screenY) {
		return false;
	}

	/**
	 * A notification: 30 the focus came, 31 it left.
	 */
	public boolean onCommand(byte notify) {
		return false;
	}

	public Object getStateValue(String state) {
		return null;
	}

	public boolean hasState(String state) {
		return false;
	}

	/** Tells the ancestors that a child changed its state. */
	protected void notifyParent(Widget child, boolean topLevel) {
		if (parent != null) {
			parent.notifyParent(child, topLevel);
		}
	}

	/**
	 * @return the focus handler of this widget's subtree (screens and popups have one), or null.
	 */
	public FocusHandler getDefaultHandler() {
		return null;
	}

	/**
	 * @return the focus handler in charge of this widget: that of the nearest ancestor with one.
	 */
	protected final FocusHandler getFocusHandler() {
		for (Widget w = this; w != null; w = w.parent) {
			if (w.getDefaultHandler() != null) {
				return w.getDefaultHandler();
			}
		}
		return null;
	}

	/**
	 * @return whether focus traversal may stop on this widget.
	 */
	public boolean isTraversable() {
		return true;
	}

	/**
	 * @return the named part of this widget (what a child element of that name configures), or null.
	 */
	public Widget getPart(String type) {
		return null;
	}

	/**
	 * Applies an attribute: id, visible, overlaycolor (#rrggbb).
	 *
	 * @return whether it was known.
	 */
	public boolean setAttribute(String name, String value) {
		if ("id".equals(name)) {
			id = value;
			return true;
		} else if ("visible".equals(name)) {
			setVisible(Booleans.parse(value));
			return true;
		} else if ("overlaycolor".equals(name)) {
			overlayColor = new Color(Integer.parseInt(value.startsWith("#") ? value.substring(1) : value, 16));
			return true;
		}
		return false;
	}

	/** Binds this subtree to the model ("@{key}" values). */
	public void setModel(ObservableModel model) {
		this.model = model;
	}

	/**
	 * @return the model of this widget or of its nearest ancestor with one.
	 */
	public ObservableModel getModel() {
		for (Widget w = this; w != null; w = w.parent) {
			if (w.model != null) {
				return w.model;
			}
		}
		return null;
	}

	/**
	 * @return what the user gave this widget ("#id" in an action), or null.
	 */
	public Object getValue() {
		return null;
	}

	/** A child was added to this widget. */
	protected void onWidgetAdded(Widget child) {
	}

	/** A child was taken out of this widget. */
	protected void onWidgetDetached(Widget child) {
	}

	/** This widget, or a widget below, is about to be taken out of the tree; goes up the tree. */
	public void onWidgetRemoved(Widget removed) {
		final Widget up = up();
		if (up != null) {
			up.onWidgetRemoved(removed);
		}
	}

	/** This widget (or an ancestor) was added to a parent. */
	protected void onAttached(Widget parent) {
	}

	/** This widget was taken out of its parent. */
	protected void onDetached(Widget parent) {
	}
}
