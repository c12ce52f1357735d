/*
 * Carries a computer's block position and its unlocked slot count from server to client, where the
 * handler hands both to the client-side computer code.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.client.computer.ComputerClient;

/**
 * Server to client. Sent after a slot unlock so the client picks up the computer's new unlocked slot count.
 */
public record SlotUnlockedPayload(BlockPos pos, int unlocked) implements CustomPacketPayload {

    public static final Type<SlotUnlockedPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fotogenic", "slot_unlocked"));

    /**
     * Writes the position first, then the count as a VarInt; decoding reads in the same order, so
     * both sides must share this field order.
     */
    public static final StreamCodec<ByteBuf, SlotUnlockedPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SlotUnlockedPayload::pos,
            ByteBufCodecs.VAR_INT, SlotUnlockedPayload::unlocked,
            SlotUnlockedPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SlotUnlockedPayload payload, IPayloadContext context) {
        // enqueueWork moves the update off the network thread onto the client's main thread.
        context.enqueueWork(() -> ComputerClient.applyUnlockedSlots(payload.pos(), payload.unlocked()));
    }
}
