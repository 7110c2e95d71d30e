/*
 * A Factory collects one project's logger source, config, names, optional error tracker and
 * optional metrics builder, and create() turns them into a context whose metrics are built once,
 * by applying that builder. ready() starts a daemon single-thread timer that calls submit() every
 * 30 minutes, the first run also 30 minutes in. shutdown() stops the timer and submits once more
 * on the caller's thread. submit() hands the flushed metrics and drained errors to Submitter and,
 * when mycel's dump uploads setting is on, also writes the returned JSON to a dump file.
 */
package my.quasarex.org.internal.stats;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import my.quasarex.org.internal.faststats.ErrorTracker;
import my.quasarex.org.internal.faststats.Metrics;
import my.quasarex.org.internal.faststats.Submitter;
import my.quasarex.org.internal.faststats.config.SimpleConfig;
import my.quasarex.org.internal.faststats.internal.Logger;
import my.quasarex.org.internal.faststats.internal.PlatformLoggerFactory;

/**
 * one FastStats project: its metrics and error tracker, submitted every half
 * hour and once more on shutdown
 */
final class MycelStatsContext {

    /**
     * used for both the initial delay and the period, so nothing is sent during the first 30
     * minutes after ready()
     */
    private static final long INTERVAL_MINUTES = 30;

    private final SimpleConfig config;
    private final Logger logger;
    private final String platform;
    private final String project;
    private final String version;
    private final ErrorTracker tracker;
    private final Metrics metrics;
    /**
     * null until ready() and again after shutdown(); both only touch it under this object's lock
     */
    private ScheduledExecutorService timer;

    private MycelStatsContext(Factory factory) {
        this.config = factory.config;
        this.logger = factory.loggers.create(factory.project);
        this.platform = factory.platform;
        this.project = factory.project;
        this.version = factory.version;
        this.tracker = factory.tracker;
        // a context built without a metrics function keeps null here, and submit() then sends an
        // empty map
        this.metrics = factory.metrics == null ? null : factory.metrics.apply(new Metrics.Factory());
    }

    /** starts the periodic submissions */
    synchronized void ready() {
        // a disabled config never schedules anything, and a second call while the timer runs does
        // not start a second one
        if (!config.enabled() || timer != null) return;
        timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Mycel stats " + project);
            // daemon, so a pending submission never keeps the JVM from exiting
            thread.setDaemon(true);
            return thread;
        });
        timer.scheduleAtFixedRate(this::submit, INTERVAL_MINUTES, INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** stops the submissions after a last one */
    synchronized void shutdown() {
        if (timer == null) return;
        // cancels the pending runs and interrupts one in progress; the final submit below then
        // runs on the caller's thread, and only when ready() had started a timer
        timer.shutdownNow();
        timer = null;
        submit();
    }

    /** flushes the metrics and the tracked errors into one payload */
    String submit() {
        // a missing metrics or tracker becomes an empty map or list, so Submitter always gets both
        String json = Submitter.submit(logger, config, project, version, platform,
            metrics == null ? Map.of() : metrics.flush(),
            tracker == null ? List.of() : tracker.drain());
        if (json != null && MycelStats.dumpUploadsOn()) {
            try {
                // without open options writeString truncates the file, so the dump holds only the
                // latest payload
                Files.writeString(Submitter.dumpFile(config, project), json + "\n", StandardCharsets.UTF_8);
            } catch (IOException e) {
                // a failed dump is only logged; the payload is still returned
                logger.warn("could not write the upload dump", e);
            }
        }
        return json;
    }

    static final class Factory {

        private final PlatformLoggerFactory loggers;
        private final SimpleConfig config;
        private final String platform;
        private final String project;
        private final String version;
        private ErrorTracker tracker;
        private Function<Metrics.Factory, Metrics> metrics;

        Factory(PlatformLoggerFactory loggers, SimpleConfig config, String platform, String token,
                boolean client, String project, String version) {
            // the token and the side name the project to a real FastStats host, which this build never contacts
            this.loggers = loggers;
            this.config = config;
            this.platform = platform;
            this.project = project;
            this.version = version;
        }

        /**
         * optional; left unset, the context has no tracker and sends no errors
         */
        Factory errorTrackerService(ErrorTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        Factory metrics(Function<Metrics.Factory, Metrics> metrics) {
            this.metrics = metrics;
            return this;
        }

        /**
         * each call makes a new context and applies the metrics function again
         */
        MycelStatsContext create() {
            return new MycelStatsContext(this);
        }
    }
}
