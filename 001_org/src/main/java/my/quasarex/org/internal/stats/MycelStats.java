package my.quasarex.org.internal.stats;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import my.quasarex.org.Mycel;
import my.quasarex.org.client.StatsConsent;
import my.quasarex.org.stats.ModStats;

/**
 * the stats facade: the player's consent, kept in config/mycel.json, and the
 * start of FastStats once it was given
 */
public final class MycelStats {

    /** mycel's own FastStats project token */
    private static final String TOKEN = "mycel";

    /** every ModStats started so far, opened on FastStats once mycel's own context runs */
    private static final List<ModStats> REGISTERED = new CopyOnWriteArrayList<>();

    private static volatile boolean client;
    private static volatile boolean running;

    private MycelStats() {}

    /** true until the player answered the consent question */
    public static boolean needsConsent() {
        return !Mycel.statsAnswered.get();
    }

    /**
     * stores the player's answer: whether stats are shared and whether errors go
     * along, then starts the stats when they may
     */
    public static void answer(boolean enabled, boolean share) {
        Mycel.shareStats.set(enabled);
        Mycel.shareErrors.set(enabled && share);
        Mycel.statsAnswered.set(true);
        Mycel.config.save();
        startIfAllowed();
    }

    /** called by mycel's loader entry: remembers the side and starts when consent was already given */
    public static void init(boolean isClient) {
        client = isClient;
        startIfAllowed();
    }

    private static synchronized void startIfAllowed() {
        if (running || needsConsent() || !Mycel.shareStats.get()) return;
        running = true;
        StatsRuntime.start(TOKEN, client, Mycel.shareErrors.get());
        for (ModStats stats : REGISTERED) StatsRuntime.startMod(stats);
        // errors that nothing caught reach the trackers before the thread dies as before
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            StatsRuntime.report(error);
            if (previous != null) previous.uncaughtException(thread, error);
            else error.printStackTrace();
        });
    }

    /** a mod's dashboard: opened now when the stats run, else once they start */
    public static synchronized void register(ModStats stats) {
        REGISTERED.add(stats);
        if (running) StatsRuntime.startMod(stats);
    }

    public static void reportFor(ModStats stats, Throwable error) {
        StatsRuntime.reportFor(stats, error);
    }

    public static boolean updateCheckerOn() {
        return Mycel.updateChecker.get();
    }

    public static boolean dumpUploadsOn() {
        return Mycel.dumpUploads.get();
    }

    /** the language the game shows, the JVM's on a server */
    public static String language() {
        return client ? StatsConsent.language() : Locale.getDefault().toString().toLowerCase(Locale.ROOT);
    }
}
