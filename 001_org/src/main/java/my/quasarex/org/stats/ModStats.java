package my.quasarex.org.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import my.quasarex.org.internal.stats.MycelStats;
import my.quasarex.org.metadata.ModMetadata;

/**
 * one mod's own stats dashboard
 *
 * custom metrics, usage counters and, when asked for, errors in the
 * mod's own package. create one with {@link #builder} and send it
 * with {@link Builder#start}
 */
public final class ModStats {

    /** type of one custom metric */
    public enum Kind { NUMBER, STRING, BOOL, STRING_ARRAY, NUMBER_MAP, STRING_MAP }

    /** one custom metric as declared, later registered on the dashboard */
    public record Entry(String id, Kind kind, Supplier<?> supplier) {}

    private final ModMetadata mod;
    private final String token;
    private final List<Entry> metrics;
    private final String errorPackage;
    /**
     * plain feature counts from count(String), reported as "usage"
     */
    private final Map<String, AtomicInteger> counters = new ConcurrentHashMap<>();
    /** action breakdowns, one map of counts per metric id */
    private final Map<String, Map<String, AtomicInteger>> named;
    /**
     * written by markRunning on the starting thread and read by any thread calling count or report
     */
    private volatile boolean running;

    private ModStats(Builder builder) {
        this.mod = builder.mod;
        this.token = builder.token;
        // copied so builder changes after start do not reach the dashboard
        this.metrics = List.copyOf(builder.metrics);
        this.errorPackage = builder.errorPackage;
        // declaration order is kept and the outer map is unmodifiable, so count(id, value) only
        // feeds ids declared on the builder
        Map<String, Map<String, AtomicInteger>> maps = new LinkedHashMap<>();
        for (String id : builder.counterIds) maps.put(id, new ConcurrentHashMap<>());
        this.named = Collections.unmodifiableMap(maps);
    }

    /** starts building the own dashboard of your mod */
    public static Builder builder(ModMetadata mod, String token) {
        return new Builder(mod, token);
    }

    /** counts one use of the feature named {@code what} */
    public void count(String what) {
        // counts made before the dashboard starts are dropped, not buffered
        if (!running || what == null) return;
        counters.computeIfAbsent(what, k -> new AtomicInteger())
            .incrementAndGet();
    }

    /**
     * counts one occurrence of {@code value} under the metric {@code id}
     * declared with {@link Builder#counters(String)}, e.g.
     * "how many onboarded in which preset", "which views are opened most".
     * blank values and values over 64 characters are ignored, and a metric
     * keeps at most 200 distinct values so a misbehaving caller cannot
     * grow the dashboard without bound
     */
    public void count(String id, String value) {
        Map<String, AtomicInteger> map = named.get(id);
        // at the 200-value limit, values already present still count and only new ones are dropped
        if (!running || map == null || value == null || value.isEmpty() || value.length() > 64
         || (map.size() >= 200 && !map.containsKey(value))) return;
        map.computeIfAbsent(value, k -> new AtomicInteger())
            .incrementAndGet();
    }

    /**
     * reports an error to this mod's dashboard when it has a frame
     * inside your package
     */
    public void report(Throwable error) {
        if (running && error != null) MycelStats.reportFor(this, error);
    }

    /** true once the dashboard has started */
    public boolean isRunning() { return running; }

    public ModMetadata mod() { return mod; }
    public String token() { return token; }
    public List<Entry> metrics() { return metrics; }
    public String errorPackage() { return errorPackage; }

    public Map<String, Integer> counters() { return snapshot(counters); }

    /** ids of the counter metrics declared with {@link Builder#counters(String)} */
    public Set<String> counterIds() { return named.keySet(); }

    /** the nonempty counts of one counter metric, null when nothing happened */
    public Map<String, Integer> counters(String id) {
        Map<String, AtomicInteger> map = named.get(id);
        return map == null ? null : snapshot(map);
    }

    private static Map<String, Integer> snapshot(Map<String, AtomicInteger> source) {
        // TreeMap hands the counts over with keys in sorted order
        Map<String, Integer> out = new TreeMap<>();
        source.forEach((key, value) -> {
            int count = value.get();
            // a zero is skipped because a counter can be seen between its creation in
            // computeIfAbsent and its first increment
            if (count > 0) out.put(key, count);
        });
        // null rather than an empty map when nothing was counted
        return out.isEmpty() ? null : out;
    }

    public void resetCounters() {
        counters.clear();
        // the inner maps are emptied, not removed, so declared ids keep counting after a flush
        named.values().forEach(Map::clear);
    }

    public void markRunning() { this.running = true; }

    public static final class Builder {

        private final ModMetadata mod;
        private final String token;
        private final List<Entry> metrics = new ArrayList<>();
        private final List<String> counterIds = new ArrayList<>();
        private String errorPackage;

        private Builder(ModMetadata mod, String token) {
            this.mod = Objects.requireNonNull(mod, "mod");
            this.token = Objects.requireNonNull(token, "token");
        }

        private Builder add(String id, Kind kind, Supplier<?> supplier) {
            Objects.requireNonNull(supplier, "supplier");
            // one lowercase letter, then up to 63 lowercase letters, digits or underscores, so 1
            // to 64 characters. "worlds_joined" passes, "Worlds" and "1st" fail
            if (id == null || !id.matches("[a-z][a-z0-9_]{0,63}")) {
                throw new IllegalArgumentException("Metric id must be lowercase letters, digits and underscores: " + id);
            }
            // "usage" is reserved for the count(String) counters, and an id must be unique across
            // custom metrics and counter metrics
            if (id.equals("usage") || counterIds.contains(id) || metrics.stream().anyMatch(e -> e.id().equals(id))) {
                throw new IllegalArgumentException("Metric id already used: " + id);
            }
            metrics.add(new Entry(id, kind, supplier));
            return this;
        }

        /** a number shown as its own line, e.g. "worlds joined" */
        public Builder number(String id, Supplier<? extends Number> supplier) {
            return add(id, Kind.NUMBER, supplier);
        }

        /** a piece of text shown as its own line, e.g. "selected preset" */
        public Builder string(String id, Supplier<String> supplier) {
            return add(id, Kind.STRING, supplier);
        }

        /** an on or off answer, e.g. "premium unlocked" */
        public Builder bool(String id, Supplier<Boolean> supplier) {
            return add(id, Kind.BOOL, supplier);
        }

        /** a list of values, e.g. installed plugins */
        public Builder stringArray(String id, Supplier<String[]> supplier) {
            return add(id, Kind.STRING_ARRAY, supplier);
        }

        /** named counts, e.g. choices made during setup */
        public Builder numberMap(String id, Supplier<? extends Map<String, ? extends Number>> supplier) {
            return add(id, Kind.NUMBER_MAP, supplier);
        }

        /** named texts, e.g. loader and game version */
        public Builder stringMap(String id, Supplier<? extends Map<String, String>> supplier) {
            return add(id, Kind.STRING_MAP, supplier);
        }

        /**
         * records a breakdown of your own: count actions under the
         * metric {@code id} and the dashboard shows how often each
         * value came up — "which presets are onboarded", "which views
         * are opened most". {@link ModStats#count(String, String)}
         * feeds it. it counts like {@code usage}: reset on flush
         */
        public Builder counters(String id) {
            // same id rules as add, checked against both custom metrics and counter ids
            if (id == null || !id.matches("[a-z][a-z0-9_]{0,63}")) {
                throw new IllegalArgumentException("Metric id must be lowercase letters, digits and underscores: " + id);
            }
            if (id.equals("usage") || counterIds.contains(id) || metrics.stream().anyMatch(e -> e.id().equals(id))) {
                throw new IllegalArgumentException("Metric id already used: " + id);
            }
            counterIds.add(id);
            return this;
        }

        /**
         * reports errors of your package to your own dashboard.
         * stack traces are stripped of home paths, uuids and ips before
         * upload, and only errors with frames in {@code packagePrefix}
         * are reported
         */
        public Builder errors(String packagePrefix) {
            // matched with startsWith on class names, so "org.foo.mod" also matches
            // "org.foo.modtools". A trailing dot limits it to the package itself
            this.errorPackage = Objects.requireNonNull(packagePrefix, "packagePrefix");
            return this;
        }

        /**
         * builds the stats and registers them with mycel
         */
        public ModStats start() {
            // the returned stats ignore count and report until markRunning is called
            ModStats stats = new ModStats(this);
            MycelStats.register(stats);
            return stats;
        }
    }
}
