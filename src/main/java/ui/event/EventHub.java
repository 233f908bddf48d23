package ui.event;

import java.util.Vector;

/**
 * The stack of UpdateListeners. A message goes to the top listener first, then down the stack
 * until a listener handles it.
 */
public final class EventHub {
	public static final EventHub instance = new EventHub();

	private final Vector listeners = new Vector();

	/** Pushes the listener, then opens it. */
	public void addListener(UpdateListener listener) {
		listeners.addElement(listener);
		listener.open();
	}

	/** Removes the listener, then closes it. */
	public void removeListener(UpdateListener listener) {
		if (listeners.removeElement(listener)) {
			listener.close();
		}
	}

	/**
	 * @return the listener on top of the stack, or null.
	 */
	public UpdateListener getTopListener() {
		synchronized (listeners) {
			return listeners.isEmpty() ? null : (UpdateListener) listeners.lastElement();
		}
	}

	/** Removes and closes every listener, the top one first. */
	public void removeAll() {
		UpdateListener top;
		while ((top = getTopListener()) != null) {
			removeListener(top);
		}
	}

	/**
	 * Hands the message to the listeners from the top down until one returns false.
	 */
	public void dispatch(String message, Object[] args) {
		UpdateListener[] stack;
		synchronized (listeners) {
			stack = new UpdateListener[listeners.size()];
			listeners.copyInto(stack);
		}
		for (int i = stack.length - 1; i >= 0; i--) {
			if (!stack[i].handleCommand(message, args)) {
				return;
			}
		}
	}
}
