/*
 * Container whose pointer action 22 hands its first child to the desktop's drag layer, and whose
 * action 23 takes the dragged widget, already detached from the layer, back as its own child. Both
 * actions are consumed; other actions are not handled.
 */
package app.widget;

public final class DndContainer extends Widget {
	public DndContainer() {
		super("dndcontainer");
	}
	public final boolean handlePointer(final byte action, final int x, final int y) {
		if (action == 22) {
			getDesktop().startDrag(this.getFirstChild(), x, y);
			refresh();
			return true;
		}
		if (action == 23) {
			final Widget widget = getDesktop().closeTopWidget(false);
			if (widget != null) {
				this.add(widget);
			}
			return true;
		}
		return false;
	}
}
