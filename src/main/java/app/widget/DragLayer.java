/*
 * Floating layer for a single dragged widget. A drag centres the widget on the pointer through the
 * desktop's shared anchor data, remembers the widget's former parent and adds it here; adding a
 * child puts this layer into the desktop's popup layer. Pointer events recentre it, and losing the
 * child forgets the source and removes the layer.
 */
package app.widget;

import app.layout.LayoutData;

final class DragLayer extends Widget {
	private Desktop desktop;
	private Widget sourceParent;
	DragLayer(final Desktop desktop) {
		this.desktop = desktop;
	}
	public final LayoutData getDefaultLayout() {
		return desktop.surfaceStyle;
	}
	protected final void startDrag(final Widget widget, final int startScreenX,
			final int startScreenY) {
		// A drag already in progress ignores new starts. For example, a 40x20 widget started at
		// pointer (100, 50) is placed at (80, 40).
		if (getFirstChild() == null) {
			desktop.surfaceStyle.x = startScreenX - widget.getWidth() / 2;
			desktop.surfaceStyle.y = startScreenY - widget.getHeight() / 2;
			sourceParent = widget.parent;
			super.add(widget);
		}
	}
	/**
	 * Public add is a no-op, so widgets enter only through startDrag's super.add.
	 */
	public final Widget add(final Widget widget) {
		return this;
	}
	public final Widget getSourceParent() {
		return sourceParent;
	}
	public final boolean handlePointer(final byte action, final int screenX, final int screenY) {
		// Centres using the layer's own size rather than the child's.
		desktop.surfaceStyle.x = screenX - getWidth() / 2;
		desktop.surfaceStyle.y = screenY - getHeight() / 2;
		this.invalidate();
		return true;
	}
	protected final void onWidgetAdded(final Widget child) {
		desktop.popupLayer.add(this);
	}
	protected final void onWidgetDetached(final Widget child) {
		sourceParent = null;
		remove();
	}
}
