/*
 * Flips the flash setting stored on the camera in the main hand, on the server, for cameras that
 * report flash support, and tells Polaroid holders the new state through an overlay message. The
 * payload carries no data; the held item is read when the queued work runs.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;
import net.vellezo.fotogenic.item.custom.PolaroidCameraItem;

/**
 * Client → server: toggle the flash of the camera in the player's main hand.
 */
public record ToggleFlashPayload() implements CustomPacketPayload {

    public static final Type<ToggleFlashPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fotogenic", "toggle_flash"));

    /**
     * StreamCodec.unit writes no bytes and always decodes to this one shared empty instance.
     */
    public static final StreamCodec<ByteBuf, ToggleFlashPayload> STREAM_CODEC =
            StreamCodec.unit(new ToggleFlashPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ToggleFlashPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Only the main hand is checked; a camera in the off hand or inventory is ignored.
            ItemStack cam = player.getMainHandItem();
            if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;
            // Only cameras that support a flash can toggle it.
            if (!camItem.supportsFlash()) return;

            // The flash defaults to on.
            boolean next = !cam.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
            // Storing the negated value means a stack with no flash component goes from the
            // default on to off on its first toggle.
            cam.set(ModDataComponents.FLASH_ENABLED.get(), next);

            // Polaroid cameras report the new state in the overlay.
            if (cam.getItem() instanceof PolaroidCameraItem) {
                player.sendOverlayMessage(Component.translatable(next
                        ? "item.fotogenic.polaroid_camera.flash_on"
                        : "item.fotogenic.polaroid_camera.flash_off"));
            }
        });
    }
}
