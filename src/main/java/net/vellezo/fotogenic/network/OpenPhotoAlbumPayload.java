/*
 * Lets the server open the photo-album viewer on a client. The payload carries a list of photos
 * and a main-hand flag, encoded in that order, and the handler passes both unchanged to
 * PhotoAlbumClient.open.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.client.album.PhotoAlbumClient;
import net.vellezo.fotogenic.data.PhotoData;

/** Server->client: open the photo-album viewer over the given photos. */
public record OpenPhotoAlbumPayload(List<PhotoData> photos, boolean mainHand) implements CustomPacketPayload {
    public static final Type<OpenPhotoAlbumPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "open_photo_album"));

    public static final StreamCodec<ByteBuf, OpenPhotoAlbumPayload> STREAM_CODEC = StreamCodec.composite(
            PhotoData.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenPhotoAlbumPayload::photos,
            ByteBufCodecs.BOOL, OpenPhotoAlbumPayload::mainHand,
            OpenPhotoAlbumPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final OpenPhotoAlbumPayload payload, final IPayloadContext context) {
        // enqueueWork makes the viewer open on the client's game thread rather than on the network
        // thread that decoded the packet.
        context.enqueueWork(() -> PhotoAlbumClient.open(payload.photos(), payload.mainHand()));
    }
}
