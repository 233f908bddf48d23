package app.settings;

import app.lib.core.data.NamedData;
import app.lib.core.data.NamedDataRecord;
import app.store.RecordObjectStore;

public final class StoredSettings extends ChainedSettings {
	/**
	 * The name of the local record store holding the application settings.
	 */
	private String storeName;
	
	public StoredSettings() {
		this("sys_config");
	}
	
	public StoredSettings(String storeName) {
		this.storeName = storeName;
	}
	
	/**
	 * Retrieves the value stored with the specified key,
	 * falling back to the chained settings if none is stored.
	 * 
	 * @param key	The property key.
	 * 
	 * @return		The property value.
	 */
	public final String get(String key) {
		NamedData data = RecordObjectStore.load(storeName, key, null);
		if (data == null || data.getData() == null)
			return super.get(key);
		return new String(data.getData());
	}
	
	public final void set(String key, String value, boolean propagate) {
		if (!readOnly)
			RecordObjectStore.save(storeName,
				new NamedDataRecord(key, value.getBytes()), true);
		super.set(key, value, propagate);
	}
	
	public final void remove(String key, boolean propagate) {
		if (!readOnly)
			RecordObjectStore.delete(storeName, key);
		super.remove(key, propagate);
	}
}
