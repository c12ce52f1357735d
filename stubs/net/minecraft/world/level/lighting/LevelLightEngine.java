/* Stand-in for net.minecraft.world.level.lighting.LevelLightEngine (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

/** Light propagation; the stand-in computes no light, so these do nothing. */
public final class LevelLightEngine {
    public void checkBlock(BlockPos pos) {
    }

    public void runLightUpdates() {
    }
}
