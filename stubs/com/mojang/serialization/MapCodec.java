/* Stand-in for DataFixerUpper's MapCodec (stubs/: not the real library; only what the mod calls). */
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Reads and writes a value as named entries of a map (the plain Java tree form of Codec).
 */
public abstract class MapCodec<A> {

    /** Writes the value's entries into {@code out}. */
    public abstract void encode(A value, Map<String, Object> out);

    /** Reads the value from the entries of {@code in}; throws IllegalArgumentException when they do not fit. */
    public abstract A decode(Map<String, Object> in);

    /** The same codec, as a Codec whose tree is a Map of String to values. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            Map<String, Object> out = new LinkedHashMap<>();
            self.encode(value, out);
            return out;
        }, tree -> {
            if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a map: " + tree);
            @SuppressWarnings("unchecked")
            Map<String, Object> in = (Map<String, Object>) map;
            return self.decode(in);
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A codec with no fields that always decodes to {@code value}. */
    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A codec with no fields that decodes to a fresh value from {@code factory}. */
    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
            }

            @Override
            public A decode(Map<String, Object> in) {
                return factory.get();
            }
        };
    }
}
