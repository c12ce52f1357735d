/* Stand-in for Minecraft's CriterionTrigger (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements;

import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.server.level.ServerPlayer;

/**
 * An event advancements listen to. A listener (one criterion of one advancement, for one player)
 * holds the criterion's conditions and what to do when they are met.
 */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListener(ServerPlayer player, Listener<T> listener);

    /** Reads / writes the criterion conditions (advancement JSON "conditions"). */
    Codec<T> codec();

    /** A criterion waiting for this trigger: its conditions and what runs when they match. */
    record Listener<T extends CriterionTriggerInstance>(T trigger, Consumer<ServerPlayer> action) {
        public void run(ServerPlayer player) {
            action.accept(player);
        }
    }
}
