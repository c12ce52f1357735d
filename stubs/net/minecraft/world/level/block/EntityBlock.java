/* Stand-in for net.minecraft.world.level.block.EntityBlock (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A block with a block entity. The Level makes it when the block is set, on each side. */
public interface EntityBlock {
    /** Null for states that have no block entity. */
    @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state);

    /** Run by Level.tick() for each of this block's block entities; null for none. */
    default <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                             BlockEntityType<T> type) {
        return null;
    }
}
