// Stand-in for Minecraft's RegistryAccess: the game's registries by key. One set serves the server's
// and the client's levels alike (singleplayer); the data-driven ones are filled from the stand-ins' data.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public class RegistryAccess {
    private static RegistryAccess game;

    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() {
        registries.put(Registries.ITEM, BuiltInRegistries.ITEM);
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        registries.put(Registries.ENCHANTMENT, enchantments);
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

    /** Ops for decoding data (such as recipe JSON) against these registries. */
    public <T> net.minecraft.resources.RegistryOps<T> createSerializationContext(com.mojang.serialization.DynamicOps<T> ops) {
        return new net.minecraft.resources.RegistryOps<>(ops);
    }
}
