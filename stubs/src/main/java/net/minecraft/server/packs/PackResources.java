// Stand-in for Minecraft's PackResources: the files of one open pack.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /**
     * Every file under {@code <type>/<namespace>/<path>/}, with its id (the namespace and its path
     * from there, such as minecraft:recipe/awkward_potion.json) and a way to open it.
     */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    @Override
    void close() throws IOException;

    @FunctionalInterface
    interface ResourceOutput {
        void accept(Identifier id, IoSupplier<InputStream> supplier);
    }
}
