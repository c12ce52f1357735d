package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;

/**
 * C2S: delete a photo from the SD card data of the camera in the
 * player's main hand.
 *
 * <p>Only cameras with a review screen are affected. The server removes
 * the entry at the given index and updates the {@link SdCardData}
 * component on the item.
 */
public record DeletePhotoPayload(int index) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DeletePhotoPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("fotogenic", "delete_photo"));

    public static final StreamCodec<ByteBuf, DeletePhotoPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,  DeletePhotoPayload::index,
                    DeletePhotoPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeletePhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // The offhand is never checked, even if it holds a camera.
            ItemStack camera = player.getMainHandItem(); // only work with main-hand camera
            if (!(camera.getItem() instanceof BaseCameraItem camItem) || !camItem.hasReviewScreen()) return;
            // A camera with no card data is left untouched, so no empty SdCardData component is
            // added to it.
            if (!camera.has(ModDataComponents.SD_CARD_DATA.get())) return;
            SdCardData stored = camera.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
            SdCardData updated = stored.withRemoved(payload.index());
            // Writes only when withRemoved returns a different instance; an identical instance
            // leaves the component as it was.
            if (updated != stored) {
                camera.set(ModDataComponents.SD_CARD_DATA.get(), updated);
            }
        });
    }
}
