/*
 * Defines an empty client-to-server request that advances the aperture of the camera in the
 * sender's main hand. The handler queues its work on the server thread and ignores non-camera
 * items and cameras without an attached lens. Otherwise it calls cycleFStop on the held stack
 * itself, so the change lands in the player's item.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;

public record CycleAperturePayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CycleAperturePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("fotogenic", "cycle_aperture"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this one instance, since the record has no
     * fields.
     */
    public static final StreamCodec<ByteBuf, CycleAperturePayload> STREAM_CODEC =
            StreamCodec.unit(new CycleAperturePayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CycleAperturePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ItemStack cam = player.getMainHandItem();
            Item item = cam.getItem();
            if (!(item instanceof BaseCameraItem camItem)) return;
            // Only cycle if a lens is attached.
            if (camItem.getAttachedLens(cam) == null) return;
            camItem.cycleFStop(cam);
        });
    }
}
