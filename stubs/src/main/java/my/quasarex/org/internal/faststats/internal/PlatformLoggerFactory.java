// Stand-in for FastStats' PlatformLoggerFactory: makes loggers that write through one callback.
package my.quasarex.org.internal.faststats.internal;

import java.util.Objects;

/** makes {@link Logger}s that all write through the sink given to the constructor */
public final class PlatformLoggerFactory {

    /** where the platform prints a line; {@code error} may be null */
    @FunctionalInterface
    public interface Sink {
        void log(Logger.LogLevel level, Throwable error, String message);
    }

    private final Sink sink;

    public PlatformLoggerFactory(Sink sink) {
        this.sink = Objects.requireNonNull(sink, "sink");
    }

    /** a logger whose lines are prefixed with {@code name} (none when null or empty) */
    public Logger create(String name) {
        return new Logger(name, sink);
    }
}
