/*
 * Chain link backed by an in-memory ResourceProperties map. Reads check the map first and then the
 * rest of the chain. Writes and removals change the map only while it is not read-only, but still
 * propagate when asked.
 */
package app.settings;

import app.timed.task.ResourceProperties;

public final class MapSettings extends ChainedSettings {
	private ResourceProperties map;
	
	public MapSettings() {
		map = new ResourceProperties();
	}
	
	public MapSettings(ResourceProperties map) {
		this.map = map;
	}
	
	public final String get(String key) {
		String value = map.getProperty(key);
		if (value == null)
			return super.get(key);
		return value;
	}
	
	public final void remove(String key, boolean propagate) {
		if (!readOnly)
			map.remove(key);
		super.remove(key, propagate);
	}
	
	public final void set(String key, String value, boolean propagate) {
		if (!readOnly)
			map.put(key, value);
		super.set(key, value, propagate);
	}
}
