package ui.event;

/**
 * A screen controller on the EventHub's stack.
 */
public interface UpdateListener {
	/** Called when the listener is pushed on the hub. */
	void open();

	/**
	 * Handles a message.
	 *
	 * @return false when the message was handled, true to pass it on to the listener below.
	 */
	boolean handleCommand(Object message, Object[] args);

	/** Called when the listener is removed from the hub. */
	void close();
}
