/* Stand-in for Minecraft's ProjectileUtil (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Ray tests against entities. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity (other than {@code shooter}, passing {@code filter}, inside {@code box})
     * whose bounding box the segment from..to crosses within sqrt(maxDistSq); null when none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, double maxDistSq) {
        double best = maxDistSq;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity entity : shooter.level().getEntitiesOfClass(Entity.class, box)) {
            if (entity == shooter || !filter.test(entity)) continue;
            Optional<Vec3> clip = entity.getBoundingBox().clip(from, to);
            if (clip.isEmpty()) continue;
            double d = from.distanceToSqr(clip.get());
            if (d < best || (d == 0.0 && best == 0.0)) {
                best = d;
                hitEntity = entity;
                hitPos = clip.get();
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
