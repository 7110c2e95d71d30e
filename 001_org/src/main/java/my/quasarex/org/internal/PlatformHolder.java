package my.quasarex.org.internal;

import java.nio.file.Path;
import java.util.Objects;

/**
 * The loader Mycel runs on and the folder configs live in, set once by
 * Mycel's loader entry before any mod builds a config.
 */
public final class PlatformHolder {
	/** The loaders Mycel runs on. */
	public enum Platform { FABRIC, FORGE, NEOFORGE }

	private static volatile PlatformHolder current;

	private final Platform platform;
	private final Path configDir;

	private PlatformHolder(Platform platform, Path configDir) {
		this.platform = platform;
		this.configDir = configDir;
	}

	/** Records the loader and its config folder. */
	public static void set(Platform platform, Path configDir) {
		current = new PlatformHolder(Objects.requireNonNull(platform, "platform"), Objects.requireNonNull(configDir, "configDir"));
	}

	/** The holder set by the loader entry. */
	public static PlatformHolder get() {
		PlatformHolder holder = current;
		if (holder == null) throw new IllegalStateException("Mycel's loader entry has not run yet");
		return holder;
	}

	public Platform platform() {
		return platform;
	}

	public Path configDir() {
		return configDir;
	}
}
