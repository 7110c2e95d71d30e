// Stand-in for Minecraft's HolderSet: a fixed set of registry entries.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/**
 * Here a class; the game's HolderSet is an interface.
 */
public final class HolderSet<T> {
    private final List<Holder<T>> holders;

    private HolderSet(List<Holder<T>> holders) {
        this.holders = List.copyOf(holders);
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    public Stream<Holder<T>> stream() {
        return holders.stream();
    }
}
