// Stand-in for Minecraft's Registry: entries by id, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    /** Every registry by its id, so a registered holder finds the tags of its own registry. */
    private static final Map<Identifier, Registry<?>> BY_ID = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<net.minecraft.tags.TagKey<T>, java.util.Set<ResourceKey<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        BY_ID.put(key.identifier(), this);
    }

    /** Puts entries in a tag (the game reads tags from data packs; here they are set in code). */
    @SafeVarargs
    public final void bindTag(net.minecraft.tags.TagKey<T> tag, ResourceKey<T>... members) {
        tags.computeIfAbsent(tag, k -> new java.util.LinkedHashSet<>()).addAll(List.of(members));
    }

    /** Whether the entry with {@code entry}'s key is in {@code tag}, in the registry that entry belongs to. */
    static boolean isInTag(ResourceKey<?> entry, net.minecraft.tags.TagKey<?> tag) {
        Registry<?> registry = BY_ID.get(entry.registry());
        return registry != null && registry.tags.getOrDefault(tag, java.util.Set.of()).contains(entry);
    }

    public <V extends T> V register(Identifier id, V value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return value;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    /** The entry's place in registration order, or -1. */
    public int getId(T value) {
        return byValue.containsKey(value) ? new ArrayList<>(byValue.keySet()).indexOf(value) : -1;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : new Holder.Direct<>(value);
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing " + key));
    }

    public Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(byId.values()).stream();
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(byValue.keySet()).iterator();
    }
}
