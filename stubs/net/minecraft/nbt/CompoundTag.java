/* Stand-in for net.minecraft.nbt.CompoundTag (stubs/: not the real host; only what the mod calls). */
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named tags, in insertion order. Level's ValueOutput / ValueInput write and read through it (values
 * encoded by codecs with NbtOps); the update tag of a block entity is one.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Tag> entries = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public void put(String key, Tag value) {
        entries.put(key, value);
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return entries.get(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        for (Map.Entry<String, Tag> e : entries.entrySet()) c.put(e.getKey(), e.getValue().copy());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag t && entries.equals(t.entries));
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
