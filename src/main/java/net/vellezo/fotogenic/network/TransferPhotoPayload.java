/*
 * Asks the server to move or copy one photo between SD card slots of a computer block. On the
 * server main thread the handler drops requests from players more than 8 blocks from the block's
 * center or at a position with no computer. Otherwise it passes the card indices, photo index and
 * copy flag to the computer, and a click plays only when the computer reports success.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;

/**
 * Client → server: move or copy a photo between the computer's SD cards. The server checks the distance and
 * leaves validating the transfer itself to the computer.
 */
public record TransferPhotoPayload(BlockPos pos, int fromCard, int photoIndex, int toCard, boolean copy)
        implements CustomPacketPayload {

    public static final Type<TransferPhotoPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fotogenic", "transfer_photo"));

    /**
     * Fields are encoded in record order, with three VarInts between the position and the copy
     * flag; reordering them breaks decoding on the other side.
     */
    public static final StreamCodec<ByteBuf, TransferPhotoPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, TransferPhotoPayload::pos,
            ByteBufCodecs.VAR_INT, TransferPhotoPayload::fromCard,
            ByteBufCodecs.VAR_INT, TransferPhotoPayload::photoIndex,
            ByteBufCodecs.VAR_INT, TransferPhotoPayload::toCard,
            ByteBufCodecs.BOOL, TransferPhotoPayload::copy,
            TransferPhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TransferPhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Compares squared distance to the block center, so 64.0 means 8 blocks and no square
            // root is needed.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;

            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            if (!(blockEntity instanceof ComputerBlockEntity computer)) return;

            if (computer.transferPhoto(payload.fromCard(), payload.photoIndex(), payload.toCard(), payload.copy())) {
                // A null player argument plays the click for every nearby player, the sender
                // included.
                player.level().playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.4f, 1.4f);
            }
        });
    }
}
