/* Stand-in for Minecraft's ContextAwarePredicate (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements.criterion;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/** A test on an entity; the stand-in supports an optional entity type ("type"). */
public final class ContextAwarePredicate {
    private final Optional<Identifier> type;

    public ContextAwarePredicate(Optional<Identifier> type) {
        this.type = type;
    }

    public Optional<Identifier> type() {
        return type;
    }

    public boolean matches(Entity entity) {
        return type.isEmpty() || type.get().equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }
}
