/* Stand-in for net.minecraft.world.level.ClipContext (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A ray for Level.clip, from one point to another. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /** The block and fluid modes and the entity are taken but not needed: see the enums. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Which block shapes stop the ray; every stand-in block is a full cube, so both stop it alike. */
    public enum Block {
        COLLIDER,
        OUTLINE
    }

    /** The stand-in world has no fluids, so fluids never stop the ray. */
    public enum Fluid {
        NONE,
        ANY
    }
}
