// Stand-in for Minecraft's IoSupplier: opens something (a pack file's stream) when asked.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
