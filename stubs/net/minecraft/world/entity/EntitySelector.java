/* Stand-in for Minecraft's EntitySelector (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import java.util.function.Predicate;

/** Common entity filters. */
public final class EntitySelector {
    /** Entities a ray may hit: pickable and not spectating. */
    public static final Predicate<Entity> CAN_BE_PICKED = entity -> !entity.isSpectator() && entity.isPickable();

    private EntitySelector() {
    }
}
