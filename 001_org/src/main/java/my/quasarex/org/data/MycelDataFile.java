package my.quasarex.org.data;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * A mod's JSON data file, such as its saved state in a world folder: an object
 * of plain fields, written and read whole with Gson (map keys such as UUIDs as
 * strings; {@code transient} fields are left out).
 */
public final class MycelDataFile {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final ModMetadata mod;
	private final Path file;

	private MycelDataFile(ModMetadata mod, Path file) {
		this.mod = mod;
		this.file = file;
	}

	/** The data file at {@code file}, owned by {@code mod}. */
	public static MycelDataFile at(ModMetadata mod, Path file) {
		return new MycelDataFile(mod, file);
	}

	/** The file read as a {@code type}; the fallback when there is no file yet or it cannot be read (that is logged). */
	public <T> T read(Class<T> type, Supplier<T> fallback) {
		if (!Files.exists(file)) return fallback.get();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			T value = GSON.fromJson(reader, type);
			if (value != null) return value;
			MycelLog.warnMod(mod.id(), "{} is empty, starting afresh", file);
		} catch (IOException | RuntimeException e) {
			MycelLog.warnMod(mod.id(), "Could not read {}, starting afresh: {}", file, e.toString());
		}
		return fallback.get();
	}

	/** Writes {@code value} to the file; false when it could not be written (that is logged). */
	public boolean write(Object value) {
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, GSON.toJson(value) + "\n", StandardCharsets.UTF_8);
			return true;
		} catch (IOException | RuntimeException e) {
			MycelLog.warnMod(mod.id(), "Could not write {}: {}", file, e.toString());
			return false;
		}
	}
}
