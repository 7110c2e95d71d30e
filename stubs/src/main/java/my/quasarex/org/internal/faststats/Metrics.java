// Stand-in for FastStats' Metrics: the set of metrics a context reads into a payload on each flush.
package my.quasarex.org.internal.faststats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.quasarex.org.internal.faststats.data.Metric;

/** a fixed list of metrics plus the callbacks run after each flush; made by {@link Factory} */
public final class Metrics {

    private final List<Metric<?>> metrics;
    private final List<Runnable> onFlush;

    private Metrics(List<Metric<?>> metrics, List<Runnable> onFlush) {
        this.metrics = List.copyOf(metrics);
        this.onFlush = List.copyOf(onFlush);
    }

    /**
     * reads every metric into an unmodifiable map id -> value (see {@link Metric#snapshot()}), in
     * the order added; a metric whose supplier gives null or throws is left out. Then runs the
     * onFlush callbacks in the order added; one that throws is skipped and the rest still run.
     */
    public synchronized Map<String, Object> flush() {
        Map<String, Object> payload = new LinkedHashMap<>();
        for (Metric<?> metric : metrics) {
            try {
                Object value = metric.snapshot();
                if (value != null) payload.put(metric.id(), value);
            } catch (RuntimeException e) {
                // left out of this payload
            }
        }
        for (Runnable callback : onFlush) {
            try {
                callback.run();
            } catch (RuntimeException e) {
                // the payload is already read; the other callbacks still run
            }
        }
        return Collections.unmodifiableMap(payload);
    }

    /** collects metrics and flush callbacks; each call changes this factory and returns it */
    public static final class Factory {

        private final List<Metric<?>> metrics = new ArrayList<>();
        private final List<Runnable> onFlush = new ArrayList<>();

        /** adds a metric; an id already added is refused with IllegalArgumentException */
        public Factory addMetric(Metric<?> metric) {
            Objects.requireNonNull(metric, "metric");
            for (Metric<?> existing : metrics) {
                if (existing.id().equals(metric.id())) {
                    throw new IllegalArgumentException("duplicate metric id: " + metric.id());
                }
            }
            metrics.add(metric);
            return this;
        }

        /** runs {@code callback} after each flush, once the metrics are read */
        public Factory onFlush(Runnable callback) {
            onFlush.add(Objects.requireNonNull(callback, "callback"));
            return this;
        }

        /** a Metrics holding what was added so far; later changes to this factory do not reach it */
        public Metrics create() {
            return new Metrics(metrics, onFlush);
        }
    }
}
