/* Stand-in for NeoForge's AttachmentType (stubs/: not the real host; only what the mod calls and holders need). */
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A kind of data attached to an entity (here: players): its default, how it is saved, and
 * whether it survives death. The holder (Player.getData/setData) asks createDefault() for a
 * missing value.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> codec;
    private final Predicate<? super T> shouldSerialize;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    /** The codec the value is saved with, or null when it is not saved. */
    public MapCodec<T> codec() {
        return codec;
    }

    /** Whether this value should be written (always false when not serialized). */
    public boolean shouldSerialize(T value) {
        return codec != null && shouldSerialize.test(value);
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> codec;
        private Predicate<? super T> shouldSerialize = v -> true;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = Objects.requireNonNull(defaultValue);
        }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            if (this.codec != null) throw new IllegalStateException("Serializer already set");
            this.codec = Objects.requireNonNull(codec);
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) throw new IllegalStateException("copyOnDeath needs a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
