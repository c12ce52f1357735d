/*
 * Handles a client's request to put a camera on, or take it off, the tripod at a block position.
 * The server handler runs on the main thread. It ignores players farther than 8 blocks from the
 * block centre and positions without a tripod entity. Otherwise it either returns the mounted
 * camera to the player or mounts one camera from the main hand.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;

/** Server-authoritative tripod camera swap: detach the mounted camera or attach the held one, playing the matching sound. */
public record MountCameraPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<MountCameraPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "mount_camera"));

    public static final StreamCodec<ByteBuf, MountCameraPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, MountCameraPayload::pos, MountCameraPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final MountCameraPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // 64.0 is a squared distance, so the limit is 8 blocks, measured to the block's
            // centre.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            var be = TripodBlock.tripodEntity(player.level(), pos);
            if (be == null) return;
            if (be.hasCamera()) {
                // Detach: give the mounted camera back, dropping it if the inventory is full.
                ItemStack camera = be.removeCamera();
                // addItem returns false when the stack did not fit, so the camera is dropped at
                // the player instead of being lost.
                if (!player.addItem(camera)) player.drop(camera, false);
                player.level().playSound(null, be.getBlockPos(), SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.7f, 1.0f);
            } else {
                // Attach: the camera held in the main hand.
                ItemStack held = player.getMainHandItem();
                // If the main hand holds anything other than a camera, the request does nothing
                // and no sound plays.
                if (held.getItem() instanceof BaseCameraItem) {
                    // split(1) takes one camera out of the held stack, so any extra cameras stay
                    // in the hand.
                    be.setCamera(held.split(1));
                    player.level().playSound(null, be.getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.7f, 1.1f);
                }
            }
        });
    }
}
