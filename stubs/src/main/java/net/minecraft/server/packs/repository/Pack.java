// Stand-in for Minecraft's Pack: a pack the game knows, opened when its files are wanted.
package net.minecraft.server.packs.repository;

import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

public final class Pack {
    private final Supplier<PackResources> resources;

    public Pack(Supplier<PackResources> resources) {
        this.resources = resources;
    }

    /** Opens the pack; the caller closes it. */
    public PackResources fullResources() {
        return resources.get();
    }
}
