package my.quasarex.org.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import my.quasarex.org.metadata.ModMetadata;

/**
 * Declares a mod's settings in order; {@link #build()} reads them from the
 * mod's file, or creates it with the defaults.
 */
public final class ConfigBuilder {
	private final ModMetadata mod;
	private final Path file;
	private final List<ConfigValue<?>> values = new ArrayList<>();

	public ConfigBuilder(ModMetadata mod, Path file) {
		this.mod = mod;
		this.file = file;
	}

	private <T> ConfigValue<T> add(ConfigValue<T> value) {
		for (ConfigValue<?> existing : values) {
			if (existing.key().equals(value.key())) throw new IllegalArgumentException("Config key used twice: " + value.key());
		}
		values.add(value);
		return value;
	}

	public ConfigValue<Boolean> booleanValue(String key, boolean defaultValue, String comment) {
		return add(new ConfigValue<>(key, defaultValue, null, null, comment));
	}

	public ConfigValue<Integer> intValue(String key, int defaultValue, int min, int max, String comment) {
		return add(new ConfigValue<>(key, defaultValue, min, max, comment));
	}

	public ConfigValue<Double> doubleValue(String key, double defaultValue, double min, double max, String comment) {
		return add(new ConfigValue<>(key, defaultValue, min, max, comment));
	}

	/** A choice among an enum's constants. */
	public <E extends Enum<E>> ConfigValue<E> enumValue(String key, E defaultValue, String comment) {
		return add(new ConfigValue<>(key, defaultValue, null, null, comment));
	}

	public ConfigValue<String> stringValue(String key, String defaultValue, String comment) {
		return add(new ConfigValue<>(key, defaultValue, null, null, comment));
	}

	/** Reads the file (values outside their bounds are clamped), then writes it back complete. */
	public MycelConfig build() {
		MycelConfig config = new MycelConfig(mod, file, List.copyOf(values));
		config.load();
		config.save();
		MycelConfig.register(config);
		return config;
	}
}
