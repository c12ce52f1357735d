/*
 * Carries one slice of a named photo from server to client, together with the slice count and this
 * slice's index. PhotoRequestPayload's handler sends these slices, and PhotoShareClient.receive
 * gets each one on the client game thread.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.client.photo.PhotoShareClient;

/**
 * Server -> client: one chunk of a photo's PNG bytes, addressed to the requesting player. The chunks
 * are reassembled client-side.
 */
public record PhotoChunkPayload(String name, int total, int index, byte[] data) implements CustomPacketPayload {
    public static final Type<PhotoChunkPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "photo_chunk"));

    public static final StreamCodec<ByteBuf, PhotoChunkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoChunkPayload::name,
            ByteBufCodecs.VAR_INT, PhotoChunkPayload::total,
            ByteBufCodecs.VAR_INT, PhotoChunkPayload::index,
            ByteBufCodecs.byteArray(31024), PhotoChunkPayload::data,
            PhotoChunkPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PhotoChunkPayload p, final IPayloadContext context) {
        context.enqueueWork(() -> PhotoShareClient.receive(p.name(), p.total(), p.index(), p.data()));
    }
}
