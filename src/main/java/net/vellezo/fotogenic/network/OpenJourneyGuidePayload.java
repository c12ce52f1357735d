/*
 * Sends a player's journey-guide progress from server to client and opens the guide there. The
 * four lists are written and read in the order the codec lists them. On the client, the handler
 * pairs record ids with photos into an ordered map. It then passes that map and the two id lists
 * to JourneyGuideClient.open on the game thread.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.client.journey.JourneyGuideClient;
import net.vellezo.fotogenic.data.PhotoData;

/**
 * Server -> client: open the journey guide with the recipient's progress. Carries their discovered
 * entity ids and "baby" entity ids, plus the ids and photos of the records they hold.
 */
public record OpenJourneyGuidePayload(List<Identifier> discovered, List<Identifier> babies,
                                      List<Identifier> recordIds, List<PhotoData> recordPhotos)
        implements CustomPacketPayload {
    public static final Type<OpenJourneyGuidePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "open_journey_guide"));

    public static final StreamCodec<ByteBuf, OpenJourneyGuidePayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenJourneyGuidePayload::discovered,
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenJourneyGuidePayload::babies,
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenJourneyGuidePayload::recordIds,
            PhotoData.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenJourneyGuidePayload::recordPhotos,
            OpenJourneyGuidePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final OpenJourneyGuidePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Pair each record entity id with its photo.
            Map<Identifier, PhotoData> records = new LinkedHashMap<>();
            List<Identifier> ids = payload.recordIds();
            List<PhotoData> photos = payload.recordPhotos();
            // The two lists are paired by index and cut to the shorter one. For example, three ids
            // with two photos give two entries, and the third id is dropped.
            int n = Math.min(ids.size(), photos.size());
            for (int i = 0; i < n; i++) records.put(ids.get(i), photos.get(i));
            JourneyGuideClient.open(payload.discovered(), payload.babies(), records);
        });
    }
}
