// Stand-in for Fabric Loader: the loaded mods, the side and the game's folders, as the stand-in
// host set them when it booted Fabric.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Called by the host while it loads: the game folder and the mods it found. */
    public void setUp(Path gameDir, List<ModContainer> loaded) {
        this.gameDir = gameDir;
        mods.clear();
        for (ModContainer mod : loaded) mods.put(mod.getMetadata().getId(), mod);
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    public EnvType getEnvironmentType() {
        return EnvType.CLIENT;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
