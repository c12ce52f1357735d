/* Stand-in for net.minecraft.core.particles.ParticleOptions (stubs/: not the real host; type of ParticleTypes constants). */
package net.minecraft.core.particles;

/** A particle to spawn; the stand-in draws no particles. */
public interface ParticleOptions {
}
