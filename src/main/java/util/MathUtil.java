package util;

/**
 * Fixed-point helpers: ONE stands for 1.0.
 */
public final class MathUtil {
	public static final int ONE = 1 << 16;

	private MathUtil() {
	}

	/**
	 * @return a / b as a fixed-point value, 0 when b is not positive.
	 */
	public static int ratio(int a, int b) {
		if (b <= 0) {
			return 0;
		}
		return (int) ((long) a * ONE / b);
	}
}
