/*
 * Passes a rename of a photo, picked by its old name, to the computer block entity at pos. It runs
 * on the server thread once the player is close enough to the block.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;

/**
 * Renames a photo in the computer at {@code pos}. The entry is matched by its current
 * name rather than by an index.
 */
public record RenamePhotoPayload(BlockPos pos, String oldName, String newName)
        implements CustomPacketPayload {

    public static final Type<RenamePhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "rename_photo"));

    /**
     * Writes the block position and then the old and new names as UTF-8 strings, in the order the
     * constructor takes them.
     */
    public static final StreamCodec<ByteBuf, RenamePhotoPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RenamePhotoPayload::pos,
            ByteBufCodecs.STRING_UTF8, RenamePhotoPayload::oldName,
            ByteBufCodecs.STRING_UTF8, RenamePhotoPayload::newName,
            RenamePhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RenamePhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Measures squared distance to the block centre. Anything over 64 means more than 8
            // blocks away, and the request is ignored.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            // Does nothing when the block at pos is not a computer, for example after it was
            // broken.
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
                // Both names are sent on exactly as received.
                computer.renamePhoto(payload.oldName(), payload.newName());
            }
        });
    }
}
