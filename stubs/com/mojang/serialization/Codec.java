/* Stand-in for DataFixerUpper's Codec (stubs/: not the real library; only what the mod calls). */
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * A two-way conversion between a value and a plain Java tree: String, Boolean, Number (Integer, Long,
 * Float, Double, Byte), List of such values, or Map of String to such values. That tree maps one to one
 * onto JSON and onto CompoundTag. Decoding throws IllegalArgumentException on malformed input.
 */
public interface Codec<A> {

    /** Encodes a value to a plain Java tree. */
    Object encodeValue(A value);

    /** Decodes a plain Java tree; throws IllegalArgumentException when it does not fit. */
    A decodeValue(Object tree);

    /** Encodes into the given format; the result carries the error when the value cannot be encoded. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromJava(encodeValue(value)));
        } catch (RuntimeException e) {
            return DataResult.error("Cannot encode " + value + ": " + e.getMessage());
        }
    }

    /** Decodes from the given format; the result carries the error when the input does not fit. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decodeValue(ops.toJava(input)));
        } catch (RuntimeException e) {
            return DataResult.error("Cannot decode " + input + ": " + e.getMessage());
        }
    }

    /** Builds a codec from two functions (host plumbing for other stand-ins' CODEC fields). */
    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encodeValue(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodeValue(Object tree) {
                return decoder.apply(tree);
            }
        };
    }

    Codec<String> STRING = of(s -> Objects.requireNonNull(s, "string"), t -> {
        if (t instanceof String s) return s;
        throw new IllegalArgumentException("Not a string: " + t);
    });
    Codec<Boolean> BOOL = of(b -> Objects.requireNonNull(b, "bool"), t -> {
        if (t instanceof Boolean b) return b;
        if (t instanceof Number n) return n.intValue() != 0;
        throw new IllegalArgumentException("Not a boolean: " + t);
    });
    Codec<Integer> INT = of(i -> Objects.requireNonNull(i, "int"), t -> Codecs.number(t).intValue());
    Codec<Long> LONG = of(l -> Objects.requireNonNull(l, "long"), t -> Codecs.number(t).longValue());
    Codec<Float> FLOAT = of(f -> Objects.requireNonNull(f, "float"), t -> Codecs.number(t).floatValue());

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(list -> {
            List<Object> out = new ArrayList<>(list.size());
            for (A a : list) out.add(self.encodeValue(a));
            return out;
        }, t -> {
            if (!(t instanceof List<?> in)) throw new IllegalArgumentException("Not a list: " + t);
            List<A> out = new ArrayList<>(in.size());
            for (Object o : in) out.add(self.decodeValue(o));
            return List.copyOf(out);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encodeValue(from.apply(s)), t -> to.apply(self.decodeValue(t)));
    }

    /** A required field: encoding writes it, decoding fails when it is missing. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
                out.put(name, self.encodeValue(value));
            }

            @Override
            public A decode(Map<String, Object> in) {
                if (!in.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + in);
                return self.decodeValue(in.get(name));
            }
        };
    }

    /** An optional field: empty is not written and a missing key decodes to empty. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(Optional<A> value, Map<String, Object> out) {
                value.ifPresent(a -> out.put(name, self.encodeValue(a)));
            }

            @Override
            public Optional<A> decode(Map<String, Object> in) {
                Object t = in.get(name);
                return t == null ? Optional.empty() : Optional.of(self.decodeValue(t));
            }
        };
    }

    /** An optional field with a default: the default is not written and a missing key decodes to it. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
                if (!Objects.equals(value, defaultValue)) out.put(name, self.encodeValue(value));
            }

            @Override
            public A decode(Map<String, Object> in) {
                Object t = in.get(name);
                return t == null ? defaultValue : self.decodeValue(t);
            }
        };
    }

    /** A map whose keys encode to strings (e.g. Identifier.CODEC). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<K, V> e : map.entrySet()) {
                Object k = keyCodec.encodeValue(e.getKey());
                if (!(k instanceof String ks)) throw new IllegalArgumentException("Map key is not a string: " + k);
                out.put(ks, valueCodec.encodeValue(e.getValue()));
            }
            return out;
        }, t -> {
            if (!(t instanceof Map<?, ?> in)) throw new IllegalArgumentException("Not a map: " + t);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                out.put(keyCodec.decodeValue(e.getKey()), valueCodec.decodeValue(e.getValue()));
            }
            return java.util.Collections.unmodifiableMap(out);
        });
    }
}

/** Shared helpers of the codec stand-in. */
final class Codecs {
    private Codecs() {
    }

    static Number number(Object t) {
        if (t instanceof Number n) return n;
        if (t instanceof Boolean b) return b ? 1 : 0;
        throw new IllegalArgumentException("Not a number: " + t);
    }
}
