/* Stand-in for net.minecraft.world.level.biome.Biome (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.biome;

/** A biome; the stand-in world is all one biome, known by its key (Level.getBiome). */
public final class Biome {
}
