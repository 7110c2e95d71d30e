// Stand-in for NeoForge's ModList: the mods the stand-in loader loaded.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<IModInfo> mods = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * NeoForge's ModList has no such method; here the host replaces the whole list.
     */
    public void setUp(List<IModInfo> loaded) {
        mods.clear();
        mods.addAll(loaded);
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public List<IModInfo> getMods() {
        return List.copyOf(mods);
    }
}
