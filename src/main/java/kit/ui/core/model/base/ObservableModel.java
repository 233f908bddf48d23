package kit.ui.core.model.base;

import java.util.Hashtable;
import java.util.Vector;

import ui.screen.Binding;

/**
 * The values a widget tree is bound to ("@{key}") and the lists of item models it repeats
 * (items="@{key}"). The bound widgets follow notifyChanged, which worker threads call too.
 */
public class ObservableModel {
	private final Hashtable values = new Hashtable();
	private final Hashtable lists = new Hashtable();
	private final Vector bindings = new Vector();

	/**
	 * @return the value for the key (what was put under it), or null.
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Replaces the value under the key. A model put under a list key is the list's one item.
	 */
	public void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
		notifyChanged(key);
	}

	/** Appends an item model to the list. */
	public void addChild(String listKey, ObservableModel child) {
		synchronized (lists) {
			Vector list = (Vector) lists.get(listKey);
			if (list == null) {
				list = new Vector();
				lists.put(listKey, list);
			}
			list.addElement(child);
		}
		notifyChanged(listKey);
	}

	/** Empties the list. */
	public void removeItems(String listKey) {
		lists.remove(listKey);
		notifyChanged(listKey);
	}

	/**
	 * @return the item models of the list: those added, else a model put under the key.
	 */
	public ObservableModel[] getChildren(String listKey) {
		synchronized (lists) {
			final Vector list = (Vector) lists.get(listKey);
			if (list != null) {
				final ObservableModel[] items = new ObservableModel[list.size()];
				list.copyInto(items);
				return items;
			}
		}
		final Object value = values.get(listKey);
		return value instanceof ObservableModel ? new ObservableModel[] {(ObservableModel) value}
				: new ObservableModel[0];
	}

	/** The binding follows the changes of this model. */
	public void addBinding(Binding binding) {
		bindings.addElement(binding);
	}

	/**
	 * The value under the key (or the list) changed: the widgets bound to it show it anew.
	 */
	protected void notifyChanged(String key) {
		final Binding[] all;
		synchronized (bindings) {
			all = new Binding[bindings.size()];
			bindings.copyInto(all);
		}
		for (int i = 0; i < all.length; i++) {
			all[i].changed(key);
		}
	}
}
