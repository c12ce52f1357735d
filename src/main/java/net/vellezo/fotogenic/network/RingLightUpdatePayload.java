/*
 * Applies facing, height and brightness chosen in the ring-light editor to the light at pos. Each
 * value is first forced into range, then RingLightBlock.applyEdit makes the change. This runs on
 * the server thread and only while the player is within 8 blocks.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.custom.RingLightBlock;

/** Client → server: apply ring-light editor tweaks to the light at {@code pos}. */
public record RingLightUpdatePayload(BlockPos pos, int facing, int height, int brightness)
        implements CustomPacketPayload {

    public static final Type<RingLightUpdatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "ring_light_update"));

    /**
     * Field order is position, then facing, height and brightness as VarInts, matching the
     * constructor.
     */
    public static final StreamCodec<ByteBuf, RingLightUpdatePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RingLightUpdatePayload::pos,
            ByteBufCodecs.VAR_INT, RingLightUpdatePayload::facing,
            ByteBufCodecs.VAR_INT, RingLightUpdatePayload::height,
            ByteBufCodecs.VAR_INT, RingLightUpdatePayload::brightness,
            RingLightUpdatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RingLightUpdatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.level();
            BlockPos pos = payload.pos();
            // Vec3.atCenterOf gives the block centre. A squared distance above 64 means more than
            // 8 blocks away, and the edit is ignored.
            if (player.position().distanceToSqr(Vec3.atCenterOf(pos)) > 64.0) return;

            // Height is limited to 0 through 4, so 7 becomes 4 and -2 becomes 0.
            int newHeight = Mth.clamp(payload.height(), 0, 4);
            // Brightness is kept in the game's light-level range of 0 through 15.
            int newBrightness = Mth.clamp(payload.brightness(), 0, 15);
            // Masking with 3 maps any integer to 0 through 3, so 6 gives 2 and -1 gives 3.
            // from2DDataValue turns that into one of the four horizontal directions.
            Direction newFacing = Direction.from2DDataValue(payload.facing() & 3);
            // applyEdit receives only values that have already been clamped.
            RingLightBlock.applyEdit(level, pos, newFacing, newHeight, newBrightness);
        });
    }
}
