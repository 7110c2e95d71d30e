// Stand-in for NeoForge's ModLoadingContext: extension points registered by the mod being constructed.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<String, Map<Class<?>, Supplier<?>>> extensions = new HashMap<>();
    private ModContainer active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The host names the mod whose constructor runs. */
    public void setActiveContainer(ModContainer container) {
        this.active = container;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.computeIfAbsent(active.getModId(), id -> new HashMap<>()).put(point, extension);
    }

    /** What a mod registered for {@code point}, or null: how a mod list finds it. */
    public <T> T extension(String modId, Class<T> point) {
        Supplier<?> supplier = extensions.getOrDefault(modId, Map.of()).get(point);
        return supplier == null ? null : point.cast(supplier.get());
    }
}
