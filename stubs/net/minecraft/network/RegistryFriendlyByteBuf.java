/* Stand-in for net.minecraft.network.RegistryFriendlyByteBuf (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;

/** A netty ByteBuf (all reads and writes go to the wrapped buffer) with the game's extra helpers. */
public class RegistryFriendlyByteBuf extends WrappedByteBuf {

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public BlockPos readBlockPos() {
        return BlockPos.STREAM_CODEC.decode(this);
    }

    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        BlockPos.STREAM_CODEC.encode(this, pos);
        return this;
    }
}
