package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;

/**
 * C2S: cycle one camera setting on either the player's main-hand camera
 * OR a camera currently held in a tripod block entity.
 *
 * <p>{@link #tripodPos} == {@link #NO_TRIPOD} (i.e. {@code Long.MIN_VALUE})
 * means the player is targeting their main-hand camera.
 * Any other value is the packed BlockPos long of a {@link TripodBlockEntity}.
 * We re-validate server-side that the tripod still holds a camera before
 * touching anything, so a stale GUI click can't crash anything.
 */
public record CycleSettingPayload(byte settingId, boolean forward, long tripodPos) implements CustomPacketPayload {

    /**
     * A sentinel that no tripod position should use; any other value is decoded with BlockPos.of.
     */
    public static final long NO_TRIPOD = Long.MIN_VALUE;

    public static final CustomPacketPayload.Type<CycleSettingPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("fotogenic", "cycle_setting"));

    public static final StreamCodec<ByteBuf, CycleSettingPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, CycleSettingPayload::settingId,
                    ByteBufCodecs.BOOL, CycleSettingPayload::forward,
                    ByteBufCodecs.VAR_LONG, CycleSettingPayload::tripodPos,
                    CycleSettingPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CycleSettingPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            if (payload.tripodPos() != NO_TRIPOD) {
                // Targeting a camera inside a tripod block entity — let
                // the player tweak settings without ever picking up the
                // device.
                BlockPos pos = BlockPos.of(payload.tripodPos());
                // Distance is squared: 64.0 is 8 blocks from the block's centre.
                if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
                // Checked again on the server because the tripod may have been broken or emptied
                // since the client sent this.
                if (player.level().getBlockEntity(pos) instanceof TripodBlockEntity be) {
                    ItemStack cam = be.getCamera();
                    if (!cam.isEmpty() && cam.getItem() instanceof BaseCameraItem camItem) {
                        applyCycle(payload, camItem, cam);
                        // Push the changed camera state to clients.
                        be.sync();
                    }
                }
                // A tripod target never falls through to the main-hand camera, even when the check
                // above fails.
                return;
            }

            // Main-hand camera.
            ItemStack cam = player.getMainHandItem();
            Item item = cam.getItem();
            if (!(item instanceof BaseCameraItem camItem)) return;
            applyCycle(payload, camItem, cam);
        });
    }

    private static void applyCycle(CycleSettingPayload payload, BaseCameraItem camItem, ItemStack cam) {
        // An unknown settingId matches no case and changes nothing.
        switch (payload.settingId()) {
            case 0 -> camItem.cycleIso(cam, payload.forward());
            case 1 -> camItem.cycleWb(cam, payload.forward());
            case 2 -> camItem.cycleShutter(cam, payload.forward());
            case 3 -> {
                // Aperture: only meaningful when a lens is attached.
                if (camItem.getAttachedLens(cam) != null) {
                    camItem.cycleFStop(cam, payload.forward());
                }
            }
            case 4 -> camItem.cycleEv(cam, payload.forward());
            case 5 -> {
                // Toggle flash on/off for cameras that support it.
                if (camItem.supportsFlash()) {
                    // A camera without the component counts as flash on, so the first toggle
                    // writes false.
                    boolean current = cam.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
                    cam.set(ModDataComponents.FLASH_ENABLED.get(), !current);
                }
            }
        }
    }
}
