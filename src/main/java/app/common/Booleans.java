package app.common;

/**
 * Boolean helpers for attribute values (CLDC has no autoboxing).
 */
public final class Booleans {
	private Booleans() {
	}

	/**
	 * @return true only for "true".
	 */
	public static boolean parse(String value) {
		return "true".equals(value);
	}

	public static Object box(boolean value) {
		return value ? Boolean.TRUE : Boolean.FALSE;
	}
}
