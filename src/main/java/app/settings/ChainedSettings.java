/*
 * Base of a chain of settings sources. A subclass that finds no value for a key calls back into
 * get here, which falls through to the next link. set, remove and makeReadOnly go on down the
 * chain only when propagate is true. The typed readers parse whatever string get returns.
 */
package app.settings;

public abstract class ChainedSettings {
	private ChainedSettings next;
	
	protected boolean readOnly;
	
	public String get(String key) {
		return next != null ? next.get(key) : null;
	}
	
	/**
	 * A missing key yields -1, the same as a stored "-1"; a non-numeric value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public final int getInt(String key) {
		String value = get(key);
		if (value == null)
			return -1;
		return Integer.parseInt(value);
	}
	
	public final boolean getBoolean(String key, boolean defValue) {
		String value = get(key);
		if (value == null)
			return defValue;
		// "true" or "yes" in any case, or exactly "1", count as true; any other text, such as
		// "on", is false.
		return "true".equals(value.toLowerCase()) || "1".equals(value) || "yes".equals(value.toLowerCase());
	}
	
	public final boolean isTrue(String key) {
		String value = get(key);
		return value != null && ("true".equals(value.toLowerCase()) || "1".equals(value) || "yes".equals(value.toLowerCase()));
	}
	
	public final ChainedSettings chainTo(ChainedSettings settings) {
		this.next = settings;
		return this;
	}
	
	public void set(String key, String value, boolean propagate) {
		if (propagate && next != null)
			next.set(key, value, true);
	}
	
	public void remove(String key, boolean propagate) {
		if (propagate && next != null)
			next.remove(key, true);
	}
	
	public final void makeReadOnly(boolean propagate) {
		readOnly = true;
		if (propagate && next != null)
			next.makeReadOnly(true);
	}
}
