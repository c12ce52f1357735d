/* Stand-in for net.minecraft.world.phys.Vec2 (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.phys;

/** A 2D vector (movement input); only the zero vector is used, so no components are kept. */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2();

    private Vec2() {
    }
}
