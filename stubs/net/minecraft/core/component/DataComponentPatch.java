/* Stand-in for net.minecraft.core.component.DataComponentPatch (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Changes to a stack's components: each entry either sets a value (Optional.of) or removes the
 * component (Optional.empty). Immutable; build one with {@link #builder()}.
 * Saved as a map {"ns:id": value, "!ns:id": {}} (removals carry a leading '!'); types that are not
 * persistent are left out of saves, types that are not network-synchronized are left out of packets.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::toTree, DataComponentPatch::fromTree);

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC =
            StreamCodec.of(DataComponentPatch::write, DataComponentPatch::read);

    private final Map<DataComponentType<?>, Optional<?>> changes;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof DataComponentPatch p && changes.equals(p.changes));
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + changes;
    }

    private static Identifier idOf(DataComponentType<?> type) {
        Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
        if (id == null) throw new IllegalStateException("Unregistered component type " + type);
        return id;
    }

    private static DataComponentType<?> typeOf(Identifier id) {
        DataComponents.bootstrap();
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
        if (type == null) throw new IllegalArgumentException("Unknown component type " + id);
        return type;
    }

    @SuppressWarnings("unchecked")
    private static Object toTree(DataComponentPatch patch) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            if (type.codec() == null) continue;
            String id = idOf(type).toString();
            if (e.getValue().isPresent()) out.put(id, type.codec().encodeValue(e.getValue().get()));
            else out.put("!" + id, new LinkedHashMap<String, Object>());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static DataComponentPatch fromTree(Object tree) {
        if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a component patch: " + tree);
        Builder b = builder();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("!")) {
                b.remove(typeOf(Identifier.parse(key.substring(1))));
            } else {
                DataComponentType<Object> type = (DataComponentType<Object>) typeOf(Identifier.parse(key));
                if (type.codec() == null) throw new IllegalArgumentException("Component type " + key + " is not persistent");
                b.set(type, type.codec().decodeValue(e.getValue()));
            }
        }
        return b.build();
    }

    /**
     * This stub writes one VarInt count, then for each entry the type's identifier, a present flag
     * and the value. Vanilla instead writes separate counts of set and removed components, names
     * each type by its registry network id rather than its identifier, and sends all set values
     * before the removals.
     */
    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        Map<DataComponentType<?>, Optional<?>> sent = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes.entrySet()) {
            if (e.getKey().streamCodec() != null) sent.put(e.getKey(), e.getValue());
        }
        ByteBufCodecs.VAR_INT.encode(buf, sent.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : sent.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            Identifier.STREAM_CODEC.encode(buf, idOf(type));
            ByteBufCodecs.BOOL.encode(buf, e.getValue().isPresent());
            if (e.getValue().isPresent()) type.streamCodec().encode(buf, e.getValue().get());
        }
    }

    /**
     * This reads only the layout that write above produces, so bytes a vanilla client or server
     * encodes for a patch would not decode here.
     */
    @SuppressWarnings("unchecked")
    private static DataComponentPatch read(RegistryFriendlyByteBuf buf) {
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        Builder b = builder();
        for (int i = 0; i < n; i++) {
            DataComponentType<Object> type = (DataComponentType<Object>) typeOf(Identifier.STREAM_CODEC.decode(buf));
            if (ByteBufCodecs.BOOL.decode(buf)) {
                if (type.streamCodec() == null) throw new IllegalArgumentException("Component type " + type + " is not synchronized");
                b.set(type, type.streamCodec().decode(buf));
            } else {
                b.remove(type);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        private Builder() {
        }

        public <T> Builder set(DataComponentType<T> type, T value) {
            changes.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return changes.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(changes)));
        }
    }
}
