/* Stand-in for net.minecraft.core.particles.ParticleTypes (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core.particles;

/** The particles the mod spawns. */
public final class ParticleTypes {
    private ParticleTypes() {
    }

    public static final ParticleOptions END_ROD = new ParticleOptions() {
        @Override
        public String toString() {
            return "minecraft:end_rod";
        }
    };
}
