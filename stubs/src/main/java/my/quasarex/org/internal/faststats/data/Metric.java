// Stand-in for FastStats' Metric: one named value read from a supplier at each flush.
package my.quasarex.org.internal.faststats.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/** a metric: an id and a supplier read when the metrics are flushed */
public final class Metric<T> {

    private final String id;
    private final Supplier<? extends T> supplier;
    private final Function<T, Object> snapshot;

    private Metric(String id, Supplier<? extends T> supplier, Function<T, Object> snapshot) {
        this.id = Objects.requireNonNull(id, "id");
        this.supplier = Objects.requireNonNull(supplier, "supplier");
        this.snapshot = snapshot;
    }

    public static Metric<Number> number(String id, Supplier<? extends Number> supplier) {
        return new Metric<>(id, supplier, value -> value);
    }

    public static Metric<String> string(String id, Supplier<String> supplier) {
        return new Metric<>(id, supplier, value -> value);
    }

    public static Metric<Boolean> bool(String id, Supplier<Boolean> supplier) {
        return new Metric<>(id, supplier, value -> value);
    }

    public static Metric<String[]> stringArray(String id, Supplier<String[]> supplier) {
        return new Metric<>(id, supplier, value -> Collections.unmodifiableList(Arrays.asList(value.clone())));
    }

    public static Metric<Map<String, ? extends Number>> numberMap(
            String id, Supplier<? extends Map<String, ? extends Number>> supplier) {
        return new Metric<>(id, supplier, Metric::copy);
    }

    public static Metric<Map<String, String>> stringMap(
            String id, Supplier<? extends Map<String, String>> supplier) {
        return new Metric<>(id, supplier, Metric::copy);
    }

    public String id() {
        return id;
    }

    /**
     * the current value as it goes into a payload: null when the supplier gives null, arrays as
     * unmodifiable lists, maps as unmodifiable copies in their iteration order; so clearing the
     * source afterwards does not change it. Throws what the supplier throws.
     */
    public Object snapshot() {
        T value = supplier.get();
        return value == null ? null : snapshot.apply(value);
    }

    private static Object copy(Map<String, ?> map) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    @Override
    public String toString() {
        return "Metric[" + id + "]";
    }
}
