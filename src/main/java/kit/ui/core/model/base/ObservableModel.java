package kit.ui.core.model.base;

/**
 * The values a widget tree is bound to (`@{key}`).
 */
public class ObservableModel {
	/**
	 * @return the value for the key, or null.
	 */
	public Object getValue(String key) {
		return null;
	}
}
