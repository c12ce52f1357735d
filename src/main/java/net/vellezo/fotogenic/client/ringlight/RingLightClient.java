/*
 * Opens the ring light settings screen for a block position, seeded from the block state currently
 * in the client level.
 */
package net.vellezo.fotogenic.client.ringlight;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.vellezo.fotogenic.block.custom.RingLightBlock;

public final class RingLightClient {

    private RingLightClient() {}

    public static void openScreen(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        if (level == null) return;
        BlockState state = level.getBlockState(pos);
        // Returns quietly if no level is loaded or the block there is not a ring light. Facing is
        // passed on as its 2D data value.
        if (!(state.getBlock() instanceof RingLightBlock)) return;

        int facing = state.getValue(RingLightBlock.FACING).get2DDataValue();
        int height = state.getValue(RingLightBlock.HEIGHT);
        int brightness = state.getValue(RingLightBlock.LEVEL);
        mc.setScreen(new RingLightScreen(pos, facing, height, brightness));
    }
}
