/*
 * Defines an advancement criterion keyed on a creature count and an attacking flag. Game code
 * calls trigger with both values, and each listening instance checks them against its own bounds.
 * A missing creatures_catalogued decodes to an unbounded range and a missing attacking flag to a
 * wildcard, so an instance with neither field matches every call.
 */
package net.vellezo.fotogenic.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.advancements.criterion.MinMaxBounds;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Matches on the number of creatures catalogued and, optionally, whether the
 * player was attacking. Lets custom advancements gate rewards on how many
 * creatures the player has documented.
 */
public class PhotographTrigger extends SimpleCriterionTrigger<PhotographTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, int creaturesCatalogued, boolean attacking) {
        // Both tests must pass. Example: an instance with creatures_catalogued min 10 and
        // attacking false matches trigger(p, 12, false). It fails trigger(p, 12, true) on the flag
        // and trigger(p, 9, false) on the range.
        this.trigger(player, instance -> instance.creaturesCatalogued().matches(creaturesCatalogued)
                && instance.attacking().map(a -> a == attacking).orElse(true));
    }

    public record TriggerInstance(
            Optional<ContextAwarePredicate> player,
            MinMaxBounds.Ints creaturesCatalogued,
            Optional<Boolean> attacking
    ) implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * The range defaults to MinMaxBounds.Ints.ANY instead of being an Optional, so
         * creaturesCatalogued is never absent and trigger can call matches on it directly.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("creatures_catalogued", MinMaxBounds.Ints.ANY)
                        .forGetter(TriggerInstance::creaturesCatalogued),
                Codec.BOOL.optionalFieldOf("attacking").forGetter(TriggerInstance::attacking)
        ).apply(i, TriggerInstance::new));
    }
}
