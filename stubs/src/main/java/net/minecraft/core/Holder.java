// Stand-in for Minecraft's Holder: a registry entry (a value and, when registered, its key).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    default String getRegisteredName() {
        return "[unregistered]";
    }

    /** Whether this entry is in a tag of its registry; an unregistered value is in none. */
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> { }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public String getRegisteredName() {
            return key.identifier().toString();
        }

        @Override
        public boolean is(net.minecraft.tags.TagKey<T> tag) {
            return Registry.isInTag(key, tag);
        }
    }
}
