// Stand-in for FastStats' ErrorTracker: keeps anonymised stack traces of the errors its rules let through.
package my.quasarex.org.internal.faststats;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

/**
 * collects errors for the context it is attached to. An error is kept only when no exclusion rule
 * excludes it; it is kept as its stack trace text (as {@link Throwable#printStackTrace()} prints
 * it: {@code toString()}, frames, suppressed and causes, lines joined by {@code \n}) with every
 * anonymize pattern applied in the order added. The context takes the kept reports out with
 * {@link #drain()}.
 */
public final class ErrorTracker {

    /** reports kept between two drains; later errors are dropped */
    public static final int MAX_PENDING = 100;

    private final List<BiPredicate<Thread, Throwable>> exclusionRules = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> replacements = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();

    private ErrorTracker() {}

    /** a tracker meant to be handed to a context, which drains it on each submission */
    public static ErrorTracker contextAware() {
        return new ErrorTracker();
    }

    /** adds a rule given the current thread and the error; true means the error is not kept */
    public synchronized ErrorTracker addExclusionRule(BiPredicate<Thread, Throwable> rule) {
        exclusionRules.add(Objects.requireNonNull(rule, "rule"));
        return this;
    }

    /**
     * replaces every match of {@code regex} in a kept report with {@code replacement}
     * ({@link java.util.regex.Matcher#replaceAll(String)} rules, so {@code $1} refers to a group)
     */
    public synchronized ErrorTracker anonymize(String regex, String replacement) {
        patterns.add(Pattern.compile(regex));
        replacements.add(Objects.requireNonNull(replacement, "replacement"));
        return this;
    }

    /**
     * keeps {@code error} unless a rule excludes it. A rule that throws counts as excluding.
     * A null error is ignored.
     */
    public synchronized void trackError(Throwable error) {
        if (error == null) return;
        Thread thread = Thread.currentThread();
        for (BiPredicate<Thread, Throwable> rule : exclusionRules) {
            try {
                if (rule.test(thread, error)) return;
            } catch (RuntimeException e) {
                return;
            }
        }
        if (pending.size() >= MAX_PENDING) return;
        pending.add(anonymized(stackTrace(error)));
    }

    /** takes the kept reports out, oldest first, leaving none */
    public synchronized List<String> drain() {
        List<String> out = List.copyOf(pending);
        pending.clear();
        return out;
    }

    private String anonymized(String text) {
        for (int i = 0; i < patterns.size(); i++) {
            text = patterns.get(i).matcher(text).replaceAll(replacements.get(i));
        }
        return text;
    }

    private static String stackTrace(Throwable error) {
        StringWriter out = new StringWriter();
        try (PrintWriter writer = new PrintWriter(out)) {
            error.printStackTrace(writer);
        }
        return out.toString().replace("\r\n", "\n").stripTrailing();
    }
}
