/*
 * Receives a photo from a client in slices and saves it on the server. Each slice goes into one
 * shared PhotoTransfer buffer, keyed by the sender's UUID and the photo name. When a slice
 * completes the set, accept returns the whole byte array. That array is then written through
 * PhotoStore under the photo name.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.photo.PhotoStore;
import net.vellezo.fotogenic.photo.PhotoTransfer;

/**
 * Client -> server: one chunk of a photo's PNG bytes. Once all chunks have arrived the file is
 * stored server-side.
 */
public record PhotoUploadPayload(String name, int total, int index, byte[] data) implements CustomPacketPayload {
    public static final Type<PhotoUploadPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "photo_upload"));

    public static final StreamCodec<ByteBuf, PhotoUploadPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoUploadPayload::name,
            ByteBufCodecs.VAR_INT, PhotoUploadPayload::total,
            ByteBufCodecs.VAR_INT, PhotoUploadPayload::index,
            ByteBufCodecs.byteArray(31024), PhotoUploadPayload::data,
            PhotoUploadPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The buffer is static, so partly received photos persist across packets and are shared by all
     * players. The UUID in the key keeps two players' uploads of the same name apart.
     */
    private static final PhotoTransfer UPLOADS = new PhotoTransfer();

    /** Server: reassemble the chunks, keyed per player and name; on completion store the file. */
    public static void handle(final PhotoUploadPayload p, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || player.level().getServer() == null) return;
            // Totals outside 1 to 4096 are dropped before anything is buffered.
            if (p.total() <= 0 || p.total() > 4096) return;
            byte[] full = UPLOADS.accept(player.getUUID() + ":" + p.name(), p.total(), p.index(), p.data());
            // The store is given only the name, not the per-player key used while buffering.
            if (full != null) PhotoStore.save(player.level().getServer(), p.name(), full);
        });
    }
}
