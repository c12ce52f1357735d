/* Stand-in for net.minecraft.world.level.storage.ValueInput (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/** Reads values a ValueOutput wrote, each decoded by its codec; a missing or bad key reads as absent. */
public final class ValueInput {
    private final CompoundTag tag;

    private ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** Reads from {@code tag} (the stand-in's codecs need no registry context). */
    public static ValueInput create(HolderLookup.Provider registries, CompoundTag tag) {
        return new ValueInput(tag);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        if (value == null) {
            return Optional.empty();
        }
        return codec.parse(NbtOps.INSTANCE, value).result();
    }

    public int getIntOr(String key, int fallback) {
        return read(key, Codec.INT).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return read(key, Codec.FLOAT).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return read(key, Codec.BOOL).orElse(fallback);
    }
}
