/*
 * Asks the server for a stored photo's bytes by name and streams them back. The server handler
 * loads the file through PhotoStore and cuts it into PhotoStore.CHUNK-sized slices. It sends each
 * slice as a PhotoChunkPayload to the requesting player only, and every slice carries the same
 * total.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.photo.PhotoStore;

/** Client -> server: request the full PNG bytes of a photo (by screenshot name). */
public record PhotoRequestPayload(String name) implements CustomPacketPayload {
    public static final Type<PhotoRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "photo_request"));

    public static final StreamCodec<ByteBuf, PhotoRequestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoRequestPayload::name,
            PhotoRequestPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Server: read the stored file and stream it back in chunks of up to 30000 bytes to just this player.
     *  A missing file sends nothing. */
    public static void handle(final PhotoRequestPayload p, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Requests from anything but a server player, or made while no server is running, are
            // ignored.
            if (!(context.player() instanceof ServerPlayer player) || player.level().getServer() == null) return;
            byte[] bytes = PhotoStore.load(player.level().getServer(), p.name());
            if (bytes == null) return;
            // This is ceiling division. With a chunk size of 30000, a 65000-byte file gives (65000
            // + 29999) / 30000 = 3 chunks. The max(1, ...) means an empty file still sends one
            // empty chunk with total 1.
            int total = Math.max(1, (bytes.length + PhotoStore.CHUNK - 1) / PhotoStore.CHUNK);
            for (int i = 0; i < total; i++) {
                int from = i * PhotoStore.CHUNK;
                // Only the last slice can be short; in that example the third slice covers bytes
                // 60000 to 65000.
                int to = Math.min(bytes.length, from + PhotoStore.CHUNK);
                PacketDistributor.sendToPlayer(player,
                        new PhotoChunkPayload(p.name(), total, i, Arrays.copyOfRange(bytes, from, to)));
            }
        });
    }
}
