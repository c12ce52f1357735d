/* Stand-in for net.minecraft.world.level.storage.ValueOutput (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

import org.jspecify.annotations.Nullable;

/** Writes saved values into a CompoundTag, each encoded by its codec. */
public final class ValueOutput {
    private final CompoundTag tag;

    private ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    /** A new, empty output (the stand-in's codecs need no registry context). */
    public static ValueOutput createWithContext(HolderLookup.Provider registries) {
        return new ValueOutput(new CompoundTag());
    }

    /** Throws IllegalStateException when the codec cannot encode the value. */
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encodeStart(NbtOps.INSTANCE, value).result()
                .orElseThrow(() -> new IllegalStateException("Cannot encode " + key + ": " + value)));
    }

    /** Writes nothing for null. */
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    public void putInt(String key, int value) {
        store(key, Codec.INT, value);
    }

    public void putFloat(String key, float value) {
        store(key, Codec.FLOAT, value);
    }

    public void putBoolean(String key, boolean value) {
        store(key, Codec.BOOL, value);
    }

    /** The tag written so far. */
    public CompoundTag buildResult() {
        return tag;
    }
}
