/* Stand-in for Minecraft's EntityPredicate (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/** Entity conditions in advancement JSON. */
public final class EntityPredicate {
    /** {"type": "minecraft:player"}; every field optional. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("type").forGetter(ContextAwarePredicate::type)
    ).apply(i, ContextAwarePredicate::new));

    private EntityPredicate() {
    }
}
