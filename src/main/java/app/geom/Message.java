/*
 * Pairs a message name with its arguments. New messages share one empty array, and setArgs keeps
 * the given array itself rather than a copy.
 */
package app.geom;

public final class Message {
	private static final Object[] EMPTY_ARGS = new Object[]{};

	private final String name;
	private Object[] args;

	public Message(String name) {
		this.name = name;
		this.args = EMPTY_ARGS;
	}

	public final String getName() {
		return this.name;
	}

	public final Object[] getArgs() {
		return this.args;
	}

	public final void setArgs(Object[] args) {
		this.args = args;
	}
}
