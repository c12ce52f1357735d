/* Stand-in for net.minecraft.nbt.NbtOps (stubs/: not the real host; the tag format codecs write to). */
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tags as a codec format: Map <-> CompoundTag, List <-> list tag, String/Number/Boolean <-> value tag. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag fromJava(Object tree) {
        if (tree instanceof Tag t) return t;
        if (tree instanceof Map<?, ?> map) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<?, ?> e : map.entrySet()) c.put(String.valueOf(e.getKey()), fromJava(e.getValue()));
            return c;
        }
        if (tree instanceof List<?> list) {
            ListTag l = new ListTag();
            for (Object o : list) l.items.add(fromJava(o));
            return l;
        }
        // Booleans stay booleans in this stub, while Minecraft's NbtOps stores them as byte tags.
        if (tree instanceof String || tree instanceof Number || tree instanceof Boolean) return new ValueTag(tree);
        throw new IllegalArgumentException("Not a saveable value: " + tree);
    }

    @Override
    public Object toJava(Tag value) {
        if (value instanceof CompoundTag c) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : c.keySet()) out.put(key, toJava(c.get(key)));
            return out;
        }
        if (value instanceof ListTag l) {
            List<Object> out = new ArrayList<>(l.items.size());
            for (Tag t : l.items) out.add(toJava(t));
            return out;
        }
        if (value instanceof ValueTag v) return v.value();
        throw new IllegalArgumentException("Unknown tag " + value);
    }
}
