/*
 * starts FastStats reporting for mycel and for each mod that opts in, sharing one config, one
 * logger factory and the client and error flags among all of them. start must run first: it reads
 * the config, builds mycel's own context and registers a shutdown hook that calls stop. startMod
 * then adds one context per mod, and does nothing before start. report and reportFor send an error
 * to the tracker of the mod whose package appears in its stack trace, otherwise to mycel's
 * tracker. start, startMod and stop are synchronized over the static state.
 */
package my.quasarex.org.internal.stats;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import my.quasarex.org.Mycel;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.internal.faststats.ErrorTracker;
import my.quasarex.org.internal.faststats.Metrics;
import my.quasarex.org.internal.faststats.config.SimpleConfig;
import my.quasarex.org.internal.faststats.data.Metric;
import my.quasarex.org.internal.faststats.internal.Logger;
import my.quasarex.org.internal.faststats.internal.PlatformLoggerFactory;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.stats.ModStats;

/**
 * the part of {@link MycelStats} that touches FastStats
 */
final class StatsRuntime {

    /** mycel's own package, used to tell mycel errors from everything else */
    private static final String OWN_PACKAGE  = "my.quasarex.org.";
    /**
     * classes under this prefix are not counted as mycel code by involvesMycel
     */
    private static final String DARK_MODE    = "my.quasarex.org.darkmode.";
    /**
     * the shaded FastStats classes are not counted as mycel code either, so the library's own
     * frames alone never cause a report
     */
    private static final String SHADED       = "my.quasarex.org.internal.faststats.";

    /**
     * set by start and reused by every later factory call, so startMod relies on start having run
     */
    private static PlatformLoggerFactory loggers;
    private static SimpleConfig config;
    private static boolean client;
    private static boolean errors;

    private static MycelStatsContext context;
    private static ErrorTracker tracker;

    /** one context per opted-in mod, reporting that mod's own stats */
    private static final List<MycelStatsContext> MOD_CONTEXTS = new ArrayList<>();

    /** the error tracker of each mod that asked for error reports */
    private static final Map<ModStats, ErrorTracker> MOD_TRACKERS = new ConcurrentHashMap<>();

    private StatsRuntime() {}

    static synchronized void start(String token, boolean isClient, boolean errorsEnabled) {
        // only the first call takes effect while a context is live, and the flags and token of
        // later calls are ignored
        if (context != null) return;
        client = isClient;
        errors = errorsEnabled;

        // FastStats log lines go through print, which maps them onto MycelLog
        loggers = new PlatformLoggerFactory(StatsRuntime::print);

        Path configFile = PlatformHolder.get().configDir()
            .resolve("faststats").resolve("config.properties");
        config = SimpleConfig.read(configFile, loggers, isClient);

        MycelStatsContext.Factory factory = factory(token, "mycel", Mycel.getVersion());
        if (errorsEnabled) {
            // this tracker drops every error that involvesMycel rejects
            tracker = tracker(StatsRuntime::involvesMycel);
            factory.errorTrackerService(tracker);
        }
        factory.metrics(StatsRuntime::metrics);

        context = factory.create();
        context.ready();

        // at JVM exit the mod contexts are shut down before mycel's own context
        Runtime.getRuntime().addShutdownHook(new Thread(StatsRuntime::stop, "Mycel stats shutdown"));
    }

    /** opens the own dashboard of one opted-in mod */
    static synchronized void startMod(ModStats stats) {
        // a mod handled before start returns here and is never marked running, so its count calls
        // are dropped
        if (context == null) return;

        MycelStatsContext.Factory factory =
            factory(stats.token(), stats.mod().id(), stats.mod().version());

        // a mod gets a tracker only when errors were enabled at start and it declared a package
        if (errors && stats.errorPackage() != null) {
            String prefix = stats.errorPackage();
            ErrorTracker modTracker = tracker(error -> hasFrame(error, prefix));
            // the entry lets report route errors to this mod and lets claimedByMod keep them out
            // of mycel's tracker
            MOD_TRACKERS.put(stats, modTracker);
            factory.errorTrackerService(modTracker);
        }
        factory.metrics(metrics -> modMetrics(metrics, stats));

        MycelStatsContext modContext = factory.create();
        modContext.ready();
        MOD_CONTEXTS.add(modContext);
        // marked only after the context is ready, so counts recorded before that are ignored
        stats.markRunning();
    }

    static synchronized void stop() {
        for (MycelStatsContext modContext : MOD_CONTEXTS) {
            modContext.shutdown();
        }
        // cleared so a later stop does not shut the same contexts down twice
        MOD_CONTEXTS.clear();
        if (context != null) {
            context.shutdown();
            context = null;
        }
    }

    /**
     * Locale.ROOT keeps the lowercase platform name the same whatever the default locale is
     */
    private static MycelStatsContext.Factory factory(String token, String project, String version) {
        return new MycelStatsContext.Factory(
            loggers, config,
            PlatformHolder.get().platform().name().toLowerCase(Locale.ROOT),
            token, client, project, version
        );
    }

    /** builds a tracker keeping only errors that satisfy {@code wanted} */
    private static ErrorTracker tracker(Predicate<Throwable> wanted) {
        // the exclusion rule drops errors the predicate rejects, and the stack text is masked:
        // "/home/someone/game" becomes "[user home]/game", a uuid becomes "[uuid]", and an IPv4
        // address with an optional port becomes "[ip]"
        return ErrorTracker.contextAware()
            .addExclusionRule((thread, error) -> !wanted.test(error))
            .anonymize("(?i)(?:/home/|/Users/|[a-z]:\\\\Users\\\\)[^/\\\\\\s]+", "[user home]")
            .anonymize("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}", "[uuid]")
            .anonymize("\\b\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d+)?\\b", "[ip]");
    }

    /**
     * routes an error to the first opted-in mod whose package it has a
     * frame in, otherwise to mycel's own tracker when mycel code is involved
     */
    static void report(Throwable error) {
        // if two mod packages overlap, the mod that gets the error depends on the map's iteration
        // order
        for (Map.Entry<ModStats, ErrorTracker> entry : MOD_TRACKERS.entrySet()) {
            if (hasFrame(error, entry.getKey().errorPackage())) {
                entry.getValue().trackError(error);
                return;
            }
        }
        // reached only when no mod package appears in the trace, and the field is read once so the
        // null check and the call see the same tracker
        ErrorTracker current = tracker;
        if (current != null && involvesMycel(error)) {
            current.trackError(error);
        }
    }

    /** reports an error to the mod that opted in */
    static void reportFor(ModStats stats, Throwable error) {
        ErrorTracker modTracker = MOD_TRACKERS.get(stats);
        if (modTracker != null && hasFrame(error, stats.errorPackage())) {
            modTracker.trackError(error);
        }
    }

    /** true when any cause of {@code error} comes from mycel code */
    static boolean involvesMycel(Throwable error) {
        Throwable current = error;
        while (current != null) {
            for (StackTraceElement element : current.getStackTrace()) {
                String name = element.getClassName();
                // a frame counts only if it is under the own package, outside dark mode and the
                // shaded library, and not claimed by a mod, so "my.quasarex.org.darkmode.X" alone
                // returns false
                if (name.startsWith(OWN_PACKAGE)
                 && !name.startsWith(DARK_MODE)
                 && !name.startsWith(SHADED)
                 && !claimedByMod(name)) {
                    return true;
                }
            }
            // stops when a throwable is its own cause, so that case cannot loop forever
            current = current.getCause() == current ? null : current.getCause();
        }
        return false;
    }

    /** true when an opted-in mod owns {@code className} */
    private static boolean claimedByMod(String className) {
        for (ModStats stats : MOD_TRACKERS.keySet()) {
            // prefix match on plain strings, so a package "a.b" also claims "a.bc.X"
            if (className.startsWith(stats.errorPackage())) return true;
        }
        return false;
    }

    /** true when any cause of {@code error} has a frame in {@code prefix} */
    static boolean hasFrame(Throwable error, String prefix) {
        Throwable current = error;
        while (current != null) {
            for (StackTraceElement element : current.getStackTrace()) {
                if (element.getClassName().startsWith(prefix)) return true;
            }
            current = current.getCause() == current ? null : current.getCause();
        }
        return false;
    }

    /**
     * mycel's dashboard, with usage counters cleared on each flush so every upload carries only
     * the counts since the previous one
     */
    private static Metrics metrics(Metrics.Factory factory) {
        return factory
            .addMetric(Metric.stringArray("mycel_mods", StatsData::mycelMods))
            .addMetric(Metric.stringMap("mod_versions", StatsData::modVersions))
            .addMetric(Metric.number("mycel_mod_count", () -> StatsData.mycelMods().length))
            .addMetric(Metric.stringArray("third_party_mods", StatsData::thirdPartyMods))
            .addMetric(Metric.stringArray("disabled_mods", StatsData::disabledMods))
            .addMetric(Metric.stringArray("outdated_mods", StatsData::outdatedMods))
            .addMetric(Metric.numberMap("changed_settings", StatsData::changedSettings))
            .addMetric(Metric.stringArray("changed_setting_names", StatsData::changedSettingNames))
            .addMetric(Metric.number("installed_mods", StatsData::installedMods))
            .addMetric(Metric.stringArray("known_mods", StatsData::knownMods))
            .addMetric(Metric.number("max_memory_gb", StatsData::maxMemoryGb))
            .addMetric(Metric.bool("update_checker", MycelStats::updateCheckerOn))
            .addMetric(Metric.bool("dump_uploads", MycelStats::dumpUploadsOn))
            .addMetric(Metric.string("game_language", MycelStats::language))
            .addMetric(Metric.numberMap("usage", StatsData::counters))
            .onFlush(StatsData::resetCounters)
            .create();
    }

    /** builds the dashboard of one mod from the values it declared */
    private static Metrics modMetrics(Metrics.Factory factory, ModStats stats) {
        for (ModStats.Entry entry : stats.metrics()) {
            Supplier<?> source = entry.supplier();
            String id = entry.id();
            // the typed builder methods pair each kind with a matching supplier type, which is
            // what makes these casts hold
            Metric<?> metric = switch (entry.kind()) {
                case NUMBER -> Metric.number(id, () -> (Number) source.get());
                case STRING -> Metric.string(id, () -> (String) source.get());
                case BOOL -> Metric.bool(id, () -> (Boolean) source.get());
                case STRING_ARRAY -> Metric.stringArray(id, () -> (String[]) source.get());
                case NUMBER_MAP -> Metric.numberMap(id, () -> (Map<String, ? extends Number>) source.get());
                case STRING_MAP -> Metric.stringMap(id, () -> (Map<String, String>) source.get());
            };
            factory.addMetric(metric);
        }
        for (String id : stats.counterIds()) {
            // each declared breakdown becomes a number map of its snapshot, which is null when
            // nothing was counted
            factory.addMetric(Metric.numberMap(id, () -> stats.counters(id)));
        }
        // "usage" is rejected as a custom id by the builder, so it cannot clash with the metrics
        // above
        return factory
            .addMetric(Metric.numberMap("usage", stats::counters))
            .onFlush(stats::resetCounters)
            .create();
    }

    private static void print(Logger.LogLevel level, Throwable error, String message) {
        // levels move down one step, so FastStats errors log as warnings and its warnings as
        // debug, and the throwable is not logged
        switch (level) {
            case ERROR -> MycelLog.warn("FastStats: {}", message);
            case WARN  -> MycelLog.debug("FastStats: {}", message);
            default    -> MycelLog.info("FastStats: {}", message);
        }
    }
}
