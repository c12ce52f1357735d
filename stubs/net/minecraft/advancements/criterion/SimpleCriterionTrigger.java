/* Stand-in for Minecraft's SimpleCriterionTrigger (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements.criterion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;

/**
 * A trigger that keeps its listeners per player; trigger(player, test) runs every listener of
 * that player whose player predicate and {@code test} both pass.
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance>
        implements CriterionTrigger<T> {
    private final Map<UUID, Set<CriterionTrigger.Listener<T>>> players = new HashMap<>();

    @Override
    public final void addPlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        players.computeIfAbsent(player.getUUID(), id -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final void removePlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        Set<CriterionTrigger.Listener<T>> listeners = players.get(player.getUUID());
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) players.remove(player.getUUID());
        }
    }

    protected void trigger(ServerPlayer player, Predicate<T> testTrigger) {
        Set<CriterionTrigger.Listener<T>> listeners = players.get(player.getUUID());
        if (listeners == null || listeners.isEmpty()) return;
        List<CriterionTrigger.Listener<T>> matched = new ArrayList<>();
        for (CriterionTrigger.Listener<T> listener : listeners) {
            T instance = listener.trigger();
            Optional<ContextAwarePredicate> playerPredicate = instance.player();
            if ((playerPredicate.isEmpty() || playerPredicate.get().matches(player)) && testTrigger.test(instance)) {
                matched.add(listener);
            }
        }
        for (CriterionTrigger.Listener<T> listener : matched) listener.run(player);
    }

    /** Conditions with an optional predicate on the player. */
    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
