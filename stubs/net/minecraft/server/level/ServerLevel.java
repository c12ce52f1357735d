/* Stand-in for net.minecraft.server.level.ServerLevel (stubs/: not the real host; only what the mod calls). */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The server's level. Its block updates go to the linked client level: the state at the position,
 * then the block entity's update packet (when it has one), whose tag the client copy loads in
 * onDataPacket.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private @Nullable Level clientLevel;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** The client's level, which receives this level's block updates (link it before placing blocks). */
    public void setClientLevel(@Nullable Level clientLevel) {
        this.clientLevel = clientLevel;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientLevel == null) {
            return;
        }
        clientLevel.handleBlockUpdate(pos, getBlockState(pos));
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientLevel.handleBlockEntityData(packet.getPos(), packet.getTag());
        }
    }
}
