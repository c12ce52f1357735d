/*
 * Takes an edited photo from the editor and asks the computer at pos to add it to the card at
 * cardIndex. It runs on the server thread once the player is within reach. The PhotoData travels
 * in full over the network using PhotoData's own stream codec.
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
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.data.PhotoData;

/**
 * Saves a photo that was edited in the editor as a NEW photo on the card.
 *
 * <p>Adding is a <em>create</em>, not a swap: it appends the edited copy rather than
 * overwriting an existing photo.
 */
public record SaveEditedPhotoPayload(BlockPos pos, int cardIndex, PhotoData photo)
        implements CustomPacketPayload {

    public static final Type<SaveEditedPhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "save_edited_photo"));

    /**
     * Field order is position, then card index as a VarInt, then the whole photo through
     * PhotoData.STREAM_CODEC.
     */
    public static final StreamCodec<ByteBuf, SaveEditedPhotoPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SaveEditedPhotoPayload::pos,
            ByteBufCodecs.VAR_INT, SaveEditedPhotoPayload::cardIndex,
            PhotoData.STREAM_CODEC, SaveEditedPhotoPayload::photo,
            SaveEditedPhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SaveEditedPhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Squared distance to the block centre above 64 means more than 8 blocks away, and
            // nothing is saved.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            // Does nothing unless the block entity at pos is a computer.
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
                // Only a successful add plays the confirmation click.
                if (computer.addPhoto(payload.cardIndex(), payload.photo())) {
                    // Passing null as the player sends the click to every nearby player, including
                    // the one who saved.
                    player.level().playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(),
                            SoundSource.BLOCKS, 0.4f, 1.2f);
                }
            }
        });
    }
}
