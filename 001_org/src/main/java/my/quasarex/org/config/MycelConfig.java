/*
 * Holds one mod's ordered values and the JSON file they live in, plus a static table of built
 * configs keyed by mod id. ConfigBuilder creates it and calls load, save and register in that
 * order. Screens then look it up with of, change values through ConfigValue.set and call save.
 */
package my.quasarex.org.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * A mod's built config: its values in declaration order, kept in
 * {@code config/<mod id>.json}.
 */
public final class MycelConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/** The built config of each mod, by mod id. */
	private static final Map<String, MycelConfig> BY_MOD = new ConcurrentHashMap<>();

	private final ModMetadata mod;
	private final Path file;
	private final List<ConfigValue<?>> values;

	MycelConfig(ModMetadata mod, Path file, List<ConfigValue<?>> values) {
		this.mod = mod;
		this.file = file;
		this.values = values;
	}

	static void register(MycelConfig config) {
		// A later build for the same mod id replaces the earlier entry.
		BY_MOD.put(config.mod.id(), config);
	}

	/** The config a mod built, or null. */
	public static MycelConfig of(String modId) {
		return BY_MOD.get(modId);
	}

	/** Every built config. */
	public static List<MycelConfig> all() {
		// A copy in the map's own order, not in build order.
		return new ArrayList<>(BY_MOD.values());
	}

	public ModMetadata mod() {
		return mod;
	}

	public Path file() {
		return file;
	}

	public List<ConfigValue<?>> values() {
		return values;
	}

	/** Reads the file into the values; a missing key keeps its default, an unreadable file all of them. */
	void load() {
		// Without a file every value keeps its default; the save that follows in build then
		// creates the file.
		if (!Files.exists(file)) return;
		JsonObject json;
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			// A file whose top level is not an object throws here and is handled like an
			// unreadable one.
			json = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			MycelLog.warnMod(mod.id(), "Could not read {}, using the defaults: {}", file, e.toString());
			return;
		}
		for (ConfigValue<?> value : values) {
			JsonElement element = json.get(value.key());
			if (element == null || element.isJsonNull()) continue;
			try {
				read(value, element);
			} catch (RuntimeException e) {
				MycelLog.warnMod(mod.id(), "Ignoring {} in {}: {}", value.key(), file, e.toString());
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void read(ConfigValue value, JsonElement element) {
		// The default's type picks the reader. An int default with 50 in the file and bounds 0 to
		// 10 ends up as 10 through set's clamp. An enum name not among the constants throws, and
		// load logs it.
		Object def = value.defaultValue();
		if (def instanceof Boolean) value.set(element.getAsBoolean());
		else if (def instanceof Integer) value.set(element.getAsInt());
		else if (def instanceof Double) value.set(element.getAsDouble());
		else if (def instanceof Enum<?> e) value.set(Enum.valueOf(e.getDeclaringClass(), element.getAsString()));
		else value.set(element.getAsString());
	}

	/** Writes every value to the file. */
	public void save() {
		JsonObject json = new JsonObject();
		for (ConfigValue<?> value : values) {
			Object current = value.get();
			if (current instanceof Boolean b) json.addProperty(value.key(), b);
			else if (current instanceof Number n) json.addProperty(value.key(), n);
			else if (current instanceof Enum<?> e) json.addProperty(value.key(), e.name());
			else json.addProperty(value.key(), String.valueOf(current));
		}
		try {
			// toAbsolutePath gives a bare file name a parent folder to create.
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, GSON.toJson(json) + "\n", StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A failed write is only logged; the values in memory keep their current state.
			MycelLog.warnMod(mod.id(), "Could not write {}: {}", file, e.toString());
		}
	}
}
