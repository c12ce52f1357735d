/* Stand-in for net.minecraft.network.codec.StreamCodec (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes a value to and reads it back from a buffer (a netty ByteBuf or a RegistryFriendlyByteBuf). */
public interface StreamCodec<B, V> {

    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    /** Writes nothing and always reads {@code value}. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return of((buf, v) -> {
            if (!value.equals(v)) throw new IllegalStateException("Can't encode " + v + ", expected " + value);
        }, buf -> value);
    }

    /**
     * Only apply is given as a default method in this stub, while the game's StreamCodec also has
     * map, dispatch and other defaults.
     */
    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    /** Turns a codec of one type into a codec of another (e.g. ByteBufCodecs.list()). */
    @FunctionalInterface
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                   Function<T1, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            return factory.apply(v1);
        });
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                   BiFunction<T1, T2, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            T2 v2 = codec2.decode(buf);
            return factory.apply(v1, v2);
        });
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                   Function3<T1, T2, T3, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            T2 v2 = codec2.decode(buf);
            T3 v3 = codec3.decode(buf);
            return factory.apply(v1, v2, v3);
        });
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3, Function<C, T3> getter3, StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
                                                   Function4<T1, T2, T3, T4, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
            codec4.encode(buf, getter4.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            T2 v2 = codec2.decode(buf);
            T3 v3 = codec3.decode(buf);
            T4 v4 = codec4.decode(buf);
            return factory.apply(v1, v2, v3, v4);
        });
    }

    /**
     * composite here stops at five fields, while the game's goes on to more, and the game's
     * factories are DataFixerUpper's Function3 to Function5 types rather than the nested ones
     * below.
     */
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, StreamCodec<? super B, T3> codec3, Function<C, T3> getter3, StreamCodec<? super B, T4> codec4, Function<C, T4> getter4, StreamCodec<? super B, T5> codec5, Function<C, T5> getter5,
                                                   Function5<T1, T2, T3, T4, T5, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
            codec4.encode(buf, getter4.apply(value));
            codec5.encode(buf, getter5.apply(value));
        }, buf -> {
            T1 v1 = codec1.decode(buf);
            T2 v2 = codec2.decode(buf);
            T3 v3 = codec3.decode(buf);
            T4 v4 = codec4.decode(buf);
            T5 v5 = codec5.decode(buf);
            return factory.apply(v1, v2, v3, v4, v5);
        });
    }

    @FunctionalInterface
    interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    @FunctionalInterface
    interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    @FunctionalInterface
    interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}
