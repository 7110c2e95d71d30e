// Stand-in for FastStats' Logger: a named logger that forwards each line to the platform's sink.
package my.quasarex.org.internal.faststats.internal;

/**
 * a named logger made by {@link PlatformLoggerFactory#create(String)}; every line goes to the
 * factory's sink as {@code name + ": " + message} (just the message when the name is empty)
 */
public final class Logger {

    /** the levels a line can have */
    public enum LogLevel { ERROR, WARN, INFO }

    private final String name;
    private final PlatformLoggerFactory.Sink sink;

    Logger(String name, PlatformLoggerFactory.Sink sink) {
        this.name = name == null ? "" : name;
        this.sink = sink;
    }

    /** hands one line to the sink; {@code error} may be null */
    public void log(LogLevel level, Throwable error, String message) {
        sink.log(level, error, name.isEmpty() ? message : name + ": " + message);
    }

    public void info(String message) {
        log(LogLevel.INFO, null, message);
    }

    public void warn(String message, Throwable error) {
        log(LogLevel.WARN, error, message);
    }
}
