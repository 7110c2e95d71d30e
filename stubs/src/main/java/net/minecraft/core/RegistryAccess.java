// Stand-in for Minecraft's RegistryAccess: the game's registries by key. One set serves the server's
// and the client's levels alike (singleplayer); the data-driven ones are filled from the stand-ins' data.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.timeline.Timeline;
import net.minecraft.world.timeline.Timelines;

public class RegistryAccess {
    private static RegistryAccess game;

    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() {
        registries.put(Registries.ITEM, BuiltInRegistries.ITEM);
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        registries.put(Registries.ENCHANTMENT, enchantments);
        Registry<Timeline> timelines = new Registry<>(Registries.TIMELINE);
        Timelines.bootstrap(timelines);
        registries.put(Registries.TIMELINE, timelines);
    }

    /** The one game's registries. */
    public static synchronized RegistryAccess game() {
        if (game == null) game = new RegistryAccess();
        return game;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) registry;
    }

    /** The entry {@code key} names, looked up in the registry it belongs to; empty when there is none. */
    @SuppressWarnings("unchecked")
    public <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        for (Map.Entry<ResourceKey<?>, Registry<?>> entry : registries.entrySet()) {
            if (entry.getKey().identifier().equals(key.registry())) return ((Registry<T>) entry.getValue()).get(key);
        }
        return Optional.empty();
    }

    /** Ops for decoding data (such as recipe JSON) against these registries. */
    public <T> net.minecraft.resources.RegistryOps<T> createSerializationContext(com.mojang.serialization.DynamicOps<T> ops) {
        return new net.minecraft.resources.RegistryOps<>(ops);
    }
}
