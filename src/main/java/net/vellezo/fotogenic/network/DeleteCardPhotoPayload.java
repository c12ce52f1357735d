/*
 * Defines a client request to delete one photo from a card held in a computer block, identified by
 * the computer's position, a card index and a photo index. The server handler queues its work on
 * the server thread. It drops requests from players more than 8 blocks from the block's centre,
 * then passes both indices unchanged to the computer's deletePhoto.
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
 * C2S: delete a photo from an SD card stored in a computer.
 *
 * <p>Validates the player is within range of the computer before
 * mutating anything.
 */
public record DeleteCardPhotoPayload(BlockPos pos, int cardIndex, int photoIndex) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DeleteCardPhotoPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("fotogenic", "delete_card_photo"));

    /**
     * Wire order is position, then card index, then photo index, with each index sent as a
     * variable-length int.
     */
    public static final StreamCodec<ByteBuf, DeleteCardPhotoPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,             DeleteCardPhotoPayload::pos,
                    ByteBufCodecs.VAR_INT,             DeleteCardPhotoPayload::cardIndex,
                    ByteBufCodecs.VAR_INT,             DeleteCardPhotoPayload::photoIndex,
                    DeleteCardPhotoPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeleteCardPhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Distance check: prevent remote deletion of a far-away computer.
            double maxDist = 8.0;
            // Squared distances avoid a square root: maxDist 8.0 gives a limit of 64, so a player
            // 7 blocks away (49) passes and one 9 blocks away (81) is rejected.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > maxDist * maxDist) return;
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
                computer.deletePhoto(payload.cardIndex(), payload.photoIndex());
            }
        });
    }
}
