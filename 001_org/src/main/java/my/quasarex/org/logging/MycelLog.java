package my.quasarex.org.logging;

import java.io.PrintStream;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Mycel's log: one line per message, with SLF4J-style {@code {}} placeholders
 * filled from the arguments in order.
 *
 * <p>Debug lines are written only with {@code -Dmycel.debug=true}.
 */
public final class MycelLog {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	private MycelLog() { }

	public static void info(String pattern, Object... args) {
		write(System.out, "INFO", "mycel", pattern, args);
	}

	public static void warn(String pattern, Object... args) {
		write(System.err, "WARN", "mycel", pattern, args);
	}

	public static void debug(String pattern, Object... args) {
		if (Boolean.getBoolean("mycel.debug")) write(System.out, "DEBUG", "mycel", pattern, args);
	}

	/** An info line tagged with the mod it concerns. */
	public static void infoMod(String modId, String pattern, Object... args) {
		write(System.out, "INFO", modId, pattern, args);
	}

	/** A warning tagged with the mod it concerns. */
	public static void warnMod(String modId, String pattern, Object... args) {
		write(System.err, "WARN", modId, pattern, args);
	}

	/** Fills each {@code {}} with the next argument; arguments left over are ignored. */
	public static String format(String pattern, Object... args) {
		StringBuilder out = new StringBuilder();
		int from = 0;
		int next = 0;
		int at;
		while ((at = pattern.indexOf("{}", from)) >= 0 && next < args.length) {
			out.append(pattern, from, at).append(args[next++]);
			from = at + 2;
		}
		return out.append(pattern.substring(from)).toString();
	}

	private static void write(PrintStream out, String level, String source, String pattern, Object... args) {
		out.println("[" + LocalTime.now().format(TIME) + "] [" + level + "] [" + source + "] " + format(pattern, args));
	}
}
