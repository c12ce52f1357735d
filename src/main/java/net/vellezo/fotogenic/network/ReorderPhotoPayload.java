/*
 * Passes a request to move the photo at index from to index to, on the card at cardIndex, to the
 * computer at pos. It runs on the server thread only when the player is within reach.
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
 * Moves one photo from one position to another within a single card.
 */
public record ReorderPhotoPayload(BlockPos pos, int cardIndex, int from, int to)
        implements CustomPacketPayload {

    public static final Type<ReorderPhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "reorder_photo"));

    /**
     * Writes the position and then the three indices as VarInts, in constructor order. VarInts
     * also carry negative values.
     */
    public static final StreamCodec<ByteBuf, ReorderPhotoPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ReorderPhotoPayload::pos,
            ByteBufCodecs.VAR_INT, ReorderPhotoPayload::cardIndex,
            ByteBufCodecs.VAR_INT, ReorderPhotoPayload::from,
            ByteBufCodecs.VAR_INT, ReorderPhotoPayload::to,
            ReorderPhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ReorderPhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Squared distance to the block centre above 64 means more than 8 blocks away, and the
            // request is dropped.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            // Only a computer block entity at pos receives the move. Any other block is ignored.
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
                // The three indices are forwarded as received, and reorderPhoto applies any range
                // handling.
                computer.reorderPhoto(payload.cardIndex(), payload.from(), payload.to());
            }
        });
    }
}
