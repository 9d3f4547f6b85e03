package convert;

/**
 * Conversions of evaluated values: null is false, a number is true unless zero, text is true only as "true".
 */
public final class Conversions {
	private Conversions() {
	}

	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof Number) return ((Number) value).doubleValue() != 0;
		return value != null && Boolean.parseBoolean(value.toString());
	}
}
