/* Stand-in for NeoForge's ExtractBlockOutlineRenderStateEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before the outline of the targeted block is drawn; cancelling hides it. */
public class ExtractBlockOutlineRenderStateEvent extends Event implements ICancellableEvent {
    private final BlockState blockState;

    public ExtractBlockOutlineRenderStateEvent(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
