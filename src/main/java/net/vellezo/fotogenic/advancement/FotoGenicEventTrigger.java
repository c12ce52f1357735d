/*
 * Defines an advancement criterion that fires for a named custom event. Game code calls trigger
 * with a player and an event id, and each listening advancement instance, decoded through CODEC,
 * decides whether that id matches. An instance with no id matches every event, so one trigger type
 * can serve many advancements.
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
 * Generic custom event trigger.
 * The optional {@code id} filter lets one advancement listen to a specific event.
 */
public class FotoGenicEventTrigger extends SimpleCriterionTrigger<FotoGenicEventTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, String id) {
        // An empty id is a wildcard through orElse(true). Example: an instance with id "a" matches
        // trigger(p, "a") but not trigger(p, "b"), while an instance without an id matches both.
        // The comparison is exact String.equals, so case matters.
        this.trigger(player, instance -> instance.id()
                .map(wanted -> wanted.equals(id)).orElse(true));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Optional<String> id)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * Both JSON fields are optional, and a missing "id" decodes to Optional.empty, which
         * trigger treats as any event.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.STRING.optionalFieldOf("id").forGetter(TriggerInstance::id)
        ).apply(i, TriggerInstance::new));
    }
}
