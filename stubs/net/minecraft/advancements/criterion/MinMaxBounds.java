/* Stand-in for Minecraft's MinMaxBounds (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements.criterion;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A range with optional ends. */
public interface MinMaxBounds<T extends Number> {
    /** Integer range; {"min": 10} matches 10 and more. */
    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());
        public static final Codec<Ints> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("min").forGetter(Ints::min),
                Codec.INT.optionalFieldOf("max").forGetter(Ints::max)
        ).apply(i, Ints::new));

        public boolean matches(int value) {
            return (min.isEmpty() || min.get() <= value) && (max.isEmpty() || max.get() >= value);
        }
    }
}
