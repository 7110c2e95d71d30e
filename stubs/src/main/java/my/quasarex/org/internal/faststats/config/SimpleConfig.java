// Stand-in for FastStats' SimpleConfig: the user's switches in faststats/config.properties.
package my.quasarex.org.internal.faststats.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import my.quasarex.org.internal.faststats.internal.Logger;
import my.quasarex.org.internal.faststats.internal.PlatformLoggerFactory;

/**
 * the settings in a {@code config.properties} file:
 * <ul>
 * <li>{@code enabled} (default true): false turns every submission off;</li>
 * <li>{@code submitErrors} (default true): false leaves error reports out of submissions;</li>
 * <li>{@code debug} (default false): true also writes each submission to a file beside this one;</li>
 * <li>{@code serverId}: a random UUID made the first time and saved.</li>
 * </ul>
 * A missing file is written with the defaults; a file missing a valid serverId gets one and is
 * saved again. A value that is not {@code true}/{@code false} counts as the default.
 */
public final class SimpleConfig {

    private static final String HEADER =
        "Anonymous usage statistics. Set enabled=false to turn them off.";

    private final Path file;
    private final boolean enabled;
    private final boolean submitErrors;
    private final boolean debug;
    private final String serverId;

    private SimpleConfig(Path file, boolean enabled, boolean submitErrors, boolean debug, String serverId) {
        this.file = file;
        this.enabled = enabled;
        this.submitErrors = submitErrors;
        this.debug = debug;
        this.serverId = serverId;
    }

    /**
     * reads {@code file}, writing it first when it does not exist. When it cannot be read or
     * written, a WARN line is logged and the values read so far (else the defaults) are used.
     */
    public static SimpleConfig read(Path file, PlatformLoggerFactory loggers, boolean isClient) {
        Logger logger = loggers.create("config");
        Properties properties = new Properties();
        boolean save = true;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
                save = false;
            } catch (IOException | IllegalArgumentException e) {
                logger.warn("could not read " + file + ", using the defaults", e);
                properties.clear();
            }
        }

        boolean enabled = bool(properties, "enabled", true);
        boolean submitErrors = bool(properties, "submitErrors", true);
        boolean debug = bool(properties, "debug", false);
        String serverId = properties.getProperty("serverId", "").trim();
        try {
            UUID.fromString(serverId);
        } catch (IllegalArgumentException e) {
            serverId = UUID.randomUUID().toString();
            save = true;
        }

        if (save) {
            properties.setProperty("enabled", Boolean.toString(enabled));
            properties.setProperty("submitErrors", Boolean.toString(submitErrors));
            properties.setProperty("debug", Boolean.toString(debug));
            properties.setProperty("serverId", serverId);
            try {
                Path parent = file.toAbsolutePath().getParent();
                if (parent != null) Files.createDirectories(parent);
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    properties.store(writer, HEADER);
                }
            } catch (IOException e) {
                logger.warn("could not write " + file, e);
            }
        }
        return new SimpleConfig(file, enabled, submitErrors, debug, serverId);
    }

    private static boolean bool(Properties properties, String key, boolean fallback) {
        String value = properties.getProperty(key, "").trim();
        if (value.equalsIgnoreCase("true")) return true;
        if (value.equalsIgnoreCase("false")) return false;
        return fallback;
    }

    /** the config.properties file this was read from */
    public Path file() {
        return file;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean submitErrors() {
        return submitErrors;
    }

    public boolean debug() {
        return debug;
    }

    public String serverId() {
        return serverId;
    }
}
