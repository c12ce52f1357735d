/* Stand-in for Jade's BlockAccessor (stubs/: not the real host; only what the mod calls). */
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block the player looks at, on the client. */
public interface BlockAccessor {
    Level getLevel();

    BlockPos getPosition();

    BlockState getBlockState();

    BlockEntity getBlockEntity();
}
