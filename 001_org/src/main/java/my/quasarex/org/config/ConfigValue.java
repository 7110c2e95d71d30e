package my.quasarex.org.config;

import java.util.Objects;

/**
 * One setting of a mod's config: its key, comment and default, the bounds of a
 * number, and the live value.
 */
public final class ConfigValue<T> {
	private final String key;
	private final T defaultValue;
	private final T min;
	private final T max;
	private final String comment;
	private volatile T value;

	ConfigValue(String key, T defaultValue, T min, T max, String comment) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.comment = comment;
		this.value = defaultValue;
	}

	public String key() {
		return key;
	}

	public String comment() {
		return comment;
	}

	public T defaultValue() {
		return defaultValue;
	}

	/** The lower bound of a number, null for other values. */
	public T min() {
		return min;
	}

	/** The upper bound of a number, null for other values. */
	public T max() {
		return max;
	}

	public T get() {
		return value;
	}

	/** Sets the value, a number clamped to its bounds; {@link MycelConfig#save()} writes it. */
	public void set(T next) {
		value = clamp(Objects.requireNonNull(next, key));
	}

	@SuppressWarnings("unchecked")
	private T clamp(T next) {
		if (next instanceof Integer i) {
			return (T) Integer.valueOf(Math.max((Integer) min, Math.min((Integer) max, i)));
		}
		if (next instanceof Double d) {
			return (T) Double.valueOf(Math.max((Double) min, Math.min((Double) max, d)));
		}
		return next;
	}

	/** Whether the value differs from its default. */
	public boolean isChanged() {
		return !value.equals(defaultValue);
	}
}
