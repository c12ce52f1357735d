/*
 * Defines an advancement criterion fired when a photo is taken, carrying whether it was taken at
 * golden hour. Each instance's optional golden_hour flag filters the calls, and instances without
 * the flag match every photo.
 */
package net.vellezo.fotogenic.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Trigger for taking a photo.
 *
 * <p>Advancements can optionally require a golden-hour photo via the
 * {@code golden_hour} predicate.
 */
public class TakePhotoTrigger extends SimpleCriterionTrigger<TakePhotoTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, boolean goldenHour) {
        // Example: golden_hour true matches only trigger(p, true), and golden_hour false matches
        // only trigger(p, false). An explicit false is therefore a real filter, unlike leaving the
        // field out.
        this.trigger(player, instance -> instance.goldenHour()
                .map(wanted -> wanted == goldenHour).orElse(true));
    }

    public record TriggerInstance(
            Optional<ContextAwarePredicate> player,
            Optional<Boolean> goldenHour
    ) implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * The JSON key golden_hour is mapped to the goldenHour component here, so advancement
         * files must use the snake_case key.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.BOOL.optionalFieldOf("golden_hour").forGetter(TriggerInstance::goldenHour)
        ).apply(i, TriggerInstance::new));
    }
}
