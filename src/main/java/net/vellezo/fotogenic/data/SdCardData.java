/*
 * Immutable list of photos held on an SD card, with persistent and network codecs built on top of
 * PhotoData's codecs. Every change goes through a with* method that copies the list, edits the
 * copy and wraps it in a new record. Out-of-range indices, and a move onto the same index, return
 * the same instance unchanged.
 */
package net.vellezo.fotogenic.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record SdCardData(List<PhotoData> photos) {

    /**
     * Shared empty card, safe to reuse because the list cannot be modified.
     */
    public static final SdCardData EMPTY = new SdCardData(List.of());

    // Normalise the list to be immutable throughout the record lifetime
    public SdCardData(List<PhotoData> photos) {
        // List.copyOf gives an unmodifiable copy, so callers cannot change the card through the
        // list they passed or through photos(); it throws NullPointerException on a null list or
        // null element.
        this.photos = List.copyOf(photos);
    }

    public static final Codec<SdCardData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            PhotoData.CODEC.listOf().fieldOf("photos").forGetter(SdCardData::photos)
    ).apply(instance, SdCardData::new));

    public static final StreamCodec<ByteBuf, SdCardData> STREAM_CODEC =
            StreamCodec.composite(
                    PhotoData.STREAM_CODEC.apply(ByteBufCodecs.list()), SdCardData::photos,
                    SdCardData::new
            );

    public int count() {
        return photos.size();
    }

    /** Returns the total number of gigabytes used by all stored photos. */
    public float usedGb() {
        // Float sum of each photo's sizeGb; an empty card gives 0.
        float total = 0;
        for (PhotoData photo : photos) {
            total += photo.sizeGb();
        }
        return total;
    }

    public SdCardData withAdded(PhotoData photo) {
        List<PhotoData> next = new ArrayList<>(photos);
        next.add(photo);
        return new SdCardData(next);
    }

    public SdCardData withRemoved(int index) {
        // Out-of-range indices are ignored rather than throwing.
        if (index < 0 || index >= photos.size()) return this;
        List<PhotoData> next = new ArrayList<>(photos);
        next.remove(index);
        return new SdCardData(next);
    }

    /** Returns a copy with the photo at {@code from} moved to {@code to}. */
    public SdCardData withMoved(int from, int to) {
        if (from == to) return this;
        // The target must also be an existing index, so moving a photo to the end uses size - 1.
        if (from < 0 || from >= photos.size() || to < 0 || to >= photos.size()) return this;
        List<PhotoData> next = new ArrayList<>(photos);
        // Removing first, then inserting at the target: [A,B,C] moved 0 to 2 becomes [B,C] and
        // then [B,C,A].
        PhotoData moved = next.remove(from);
        next.add(to, moved);
        return new SdCardData(next);
    }
}
