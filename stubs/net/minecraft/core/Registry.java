/* Stand-in for net.minecraft.core.Registry (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** An ordered map Identifier <-> entry; entries are matched by identity for getKey. */
public final class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds an entry; throws IllegalStateException when the id or the value is already registered. */
    public synchronized <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.identifier());
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value already registered as " + byValue.get(value) + " in registry " + key.identifier());
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The entry with this id, or null. */
    public T getValue(Identifier id) {
        return id == null ? null : byId.get(id);
    }

    /** The id of this entry, or null when it is not registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    /** The entry as a holder with its key, if registered. */
    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        T value = byId.get(id);
        if (value == null) return Optional.empty();
        return Optional.of(holders.computeIfAbsent(id, i -> Holder.Reference.createStandAlone(ResourceKey.create(key, i), value)));
    }

    /** The entry as a holder: its keyed reference when registered, else a holder without a key. */
    public Holder<T> wrapAsHolder(T value) {
        Identifier id = getKey(value);
        if (id != null) return get(id).orElseThrow();
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public Optional<ResourceKey<T>> unwrapKey() {
                return Optional.empty();
            }
        };
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(byId.values())).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + ", " + byId.size() + " entries]";
    }
}
