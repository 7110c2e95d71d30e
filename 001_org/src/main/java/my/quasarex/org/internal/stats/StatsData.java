/*
 * Static helpers that read Mycel's registered mods, every MycelConfig, UpdateChecker's last
 * results and the loader's mod list into plain arrays and maps. installed() picks the loader from
 * PlatformHolder, so the loader entry must have called PlatformHolder.set before any helper that
 * lists installed mods, or get() throws. COUNTERS is the one piece of state: count() adds to it,
 * counters() reads it and resetCounters() empties it. Results built from the loader list, the
 * changed settings or the counters come sorted.
 */
package my.quasarex.org.internal.stats;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.internal.PlatformHolder;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.update.UpdateChecker;
import my.quasarex.org.update.UpdateResult;

/**
 * what mycel's own dashboard reports: the registered mods, the loader's mod
 * list, changed settings, memory and mycel's usage counters
 */
final class StatsData {

    /**
     * keyed by feature name; an entry appears on its first count
     */
    private static final Map<String, AtomicInteger> COUNTERS = new ConcurrentHashMap<>();

    private StatsData() {}

    /** counts one use of a mycel feature */
    static void count(String what) {
        // computeIfAbsent is atomic here, so two threads counting a new name at once share one
        // counter and neither count is lost
        COUNTERS.computeIfAbsent(what, k -> new AtomicInteger()).incrementAndGet();
    }

    static String[] mycelMods() {
        return Mycel.getRegisteredMods().stream().map(ModMetadata::id).toArray(String[]::new);
    }

    static Map<String, String> modVersions() {
        Map<String, String> versions = new LinkedHashMap<>();
        // keeps registration order; a repeated id keeps its first position but the later version
        for (ModMetadata mod : Mycel.getRegisteredMods()) versions.put(mod.id(), mod.version());
        return versions;
    }

    /** installed mods that are not mycel mods, nor mycel itself */
    static String[] thirdPartyMods() {
        // built once rather than per id; installed [a, mycel, x] with registered [a] gives [x]
        List<String> registered = List.of(mycelMods());
        return installed().stream()
            .filter(id -> !registered.contains(id) && !id.equals(Mycel.ID))
            .toArray(String[]::new);
    }

    static String[] disabledMods() {
        return Mycel.getRegisteredMods().stream().map(ModMetadata::id)
            .filter(id -> !Mycel.isEnabled(id)).toArray(String[]::new);
    }

    static String[] outdatedMods() {
        return Mycel.getRegisteredMods().stream().map(ModMetadata::id)
            .filter(id -> {
                // a mod with no finished check counts as up to date
                UpdateResult result = UpdateChecker.lastResult(id);
                return result != null && result.updateAvailable();
            })
            .toArray(String[]::new);
    }

    /** per mod, how many of its settings differ from their defaults */
    static Map<String, Integer> changedSettings() {
        // sorted by mod id, and mods with no changed setting are left out
        Map<String, Integer> changed = new TreeMap<>();
        for (MycelConfig config : MycelConfig.all()) {
            int count = (int) config.values().stream().filter(ConfigValue::isChanged).count();
            if (count > 0) changed.put(config.mod().id(), count);
        }
        return changed;
    }

    /** the changed settings as mod.key */
    static String[] changedSettingNames() {
        List<String> names = new ArrayList<>();
        for (MycelConfig config : MycelConfig.all()) {
            for (ConfigValue<?> value : config.values()) {
                // mod foo with key speed gives foo.speed
                if (value.isChanged()) names.add(config.mod().id() + "." + value.key());
            }
        }
        names.sort(null);
        return names.toArray(String[]::new);
    }

    static int installedMods() {
        return installed().size();
    }

    /** every mod id the loader lists */
    static String[] knownMods() {
        return installed().toArray(String[]::new);
    }

    static double maxMemoryGb() {
        // bytes to GiB rounded to one decimal: 3.75 GiB becomes 37.5, rounds to 38, and gives 3.8
        return Math.round(Runtime.getRuntime().maxMemory() / (1024.0 * 1024 * 1024) * 10) / 10.0;
    }

    static Map<String, Integer> counters() {
        Map<String, Integer> out = new TreeMap<>();
        COUNTERS.forEach((key, value) -> {
            // only positive counts go out
            if (value.get() > 0) out.put(key, value.get());
        });
        return out;
    }

    static void resetCounters() {
        COUNTERS.clear();
    }

    /** the ids of the mods the loader loaded, sorted */
    private static List<String> installed() {
        // the loader lists come back unmodifiable from toList(), so they are copied into an
        // ArrayList that can be sorted below
        List<String> ids = new ArrayList<>(switch (PlatformHolder.get().platform()) {
            case FABRIC -> net.fabricmc.loader.api.FabricLoader.getInstance().getAllMods().stream()
                .map(mod -> mod.getMetadata().getId()).toList();
            case FORGE -> net.minecraftforge.fml.ModList.get().getMods().stream()
                .map(mod -> mod.getModId()).toList();
            case NEOFORGE -> net.neoforged.fml.ModList.get().getMods().stream()
                .map(mod -> mod.getModId()).toList();
        });
        ids.sort(null);
        return ids;
    }
}
