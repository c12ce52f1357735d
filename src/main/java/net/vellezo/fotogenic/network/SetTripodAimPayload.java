/*
 * Sets the yaw and pitch of the camera on the tripod at pos. This runs on the server thread when
 * the player is close and a camera is mounted.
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
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;

/** Server-bound: aim the camera on the tripod at {@code pos}. */
public record SetTripodAimPayload(BlockPos pos, float yaw, float pitch) implements CustomPacketPayload {

    public static final Type<SetTripodAimPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "set_tripod_aim"));

    /**
     * Writes the position and then yaw and pitch as floats, in constructor order.
     */
    public static final StreamCodec<ByteBuf, SetTripodAimPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetTripodAimPayload::pos,
            ByteBufCodecs.FLOAT, SetTripodAimPayload::yaw,
            ByteBufCodecs.FLOAT, SetTripodAimPayload::pitch,
            SetTripodAimPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SetTripodAimPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // Squared distance to the block centre above 64 means more than 8 blocks away, and the
            // aim is left unchanged.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            // The lookup may return null, for example when no tripod is at pos, so the next line
            // checks for it.
            TripodBlockEntity be = TripodBlock.tripodEntity(player.level(), pos);
            // An empty tripod ignores the request. Yaw and pitch are handed to setAim exactly as
            // received.
            if (be != null && be.hasCamera()) be.setAim(payload.yaw(), payload.pitch());
        });
    }
}
