/* Stand-in for net.minecraft.world.level.block.entity.BlockEntity (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Extra data kept at one block position. The Level makes one when an EntityBlock is set (on the
 * server and on the client copy), and the server's update tag refreshes the client copy.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    /** Called by the Level when the block entity is added to it. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Called by the Level when the state at this position changes but the block stays. */
    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    /** Marks the data for saving; the stand-in keeps no world save, so nothing follows. */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    /**
     * Server side: the block at this position is about to be replaced by another block, and this
     * block entity with it. Contents that should drop drop here; none by default.
     */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** The data saveAdditional writes, as a new tag. */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        ValueOutput output = ValueOutput.createWithContext(registries);
        saveAdditional(output);
        return output.buildResult();
    }

    /** Reads what saveCustomOnly wrote back through loadAdditional. */
    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }

    /** The packet that carries this block entity to clients; null sends none. */
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** The data an update packet carries; empty by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The client copy receives the update packet's tag. */
    public void onDataPacket(Connection connection, ValueInput input) {
        loadCustomOnly(input);
    }
}
