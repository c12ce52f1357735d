/* Stand-in for net.minecraft.world.phys.EntityHitResult (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A ray that hit an entity (which entity is not kept). */
public class EntityHitResult extends HitResult {
    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
