/* Stand-in for net.minecraft.world.phys.Vec2 (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.phys;

/** An immutable 2D vector of floats (movement input). */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
