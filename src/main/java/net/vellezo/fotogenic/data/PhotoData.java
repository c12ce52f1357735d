/*
 * Immutable record of one captured photo: screenshot name, time, storage size, aspect ratio, a UV
 * crop rectangle and optional capture metadata (biome, day time, block position, subject). CODEC
 * stores it persistently and requires only the name and timestamp, filling every other field with
 * a default. STREAM_CODEC writes all fourteen fields in a fixed order for network transfer. The
 * with* methods return changed copies, and the predicates read the defaults: a full 0..1 crop
 * means uncropped, and an empty biome or subject means that value was not recorded.
 */
package net.vellezo.fotogenic.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record PhotoData(String screenshotName, long timestamp, float sizeGb, float aspect,
                        float cropU0, float cropV0, float cropU1, float cropV1,
                        String biome, long dayTime, int x, int y, int z, String subject) {

    // Convenience constructors that fill the remaining fields with defaults
    public PhotoData(String screenshotName, long timestamp, float sizeGb, float aspect) {
        // A crop of 0,0 to 1,1 spans the whole image, so isCropped returns false for photos made
        // this way.
        this(screenshotName, timestamp, sizeGb, aspect, 0f, 0f, 1f, 1f);
    }

    public PhotoData(String screenshotName, long timestamp, float sizeGb, float aspect,
                     float cropU0, float cropV0, float cropU1, float cropV1) {
        // Empty biome and subject, day time -1 and position 0,0,0 match the defaults CODEC uses,
        // so hasExif and hasSubject return false for these photos.
        this(screenshotName, timestamp, sizeGb, aspect,
                cropU0, cropV0, cropU1, cropV1,
                "", -1L, 0, 0, 0, "");
    }

    /**
     * Absent optional fields decode to the defaults given here; note that size_gb and aspect fall
     * back to 1.0, values the shorter constructors never supply themselves.
     */
    public static final Codec<PhotoData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("screenshot_name").forGetter(PhotoData::screenshotName),
            Codec.LONG.fieldOf("timestamp").forGetter(PhotoData::timestamp),
            Codec.FLOAT.optionalFieldOf("size_gb", 1.0f).forGetter(PhotoData::sizeGb),
            Codec.FLOAT.optionalFieldOf("aspect", 1.0f).forGetter(PhotoData::aspect),
            Codec.FLOAT.optionalFieldOf("crop_u0", 0f).forGetter(PhotoData::cropU0),
            Codec.FLOAT.optionalFieldOf("crop_v0", 0f).forGetter(PhotoData::cropV0),
            Codec.FLOAT.optionalFieldOf("crop_u1", 1f).forGetter(PhotoData::cropU1),
            Codec.FLOAT.optionalFieldOf("crop_v1", 1f).forGetter(PhotoData::cropV1),
            // EXIF metadata, all optional
            Codec.STRING.optionalFieldOf("biome", "").forGetter(PhotoData::biome),
            Codec.LONG.optionalFieldOf("day_time", -1L).forGetter(PhotoData::dayTime),
            Codec.INT.optionalFieldOf("x", 0).forGetter(PhotoData::x),
            Codec.INT.optionalFieldOf("y", 0).forGetter(PhotoData::y),
            Codec.INT.optionalFieldOf("z", 0).forGetter(PhotoData::z),
            Codec.STRING.optionalFieldOf("subject", "").forGetter(PhotoData::subject)
    ).apply(instance, PhotoData::new));

    /**
     * Written by hand instead of composed, and decode must read fields in exactly the order encode
     * writes them; changing one side alone shifts every later field.
     */
    public static final StreamCodec<ByteBuf, PhotoData> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public PhotoData decode(ByteBuf buf) {
            // Field order: name, timestamp, size, aspect, four crop values, biome, day time, x, y,
            // z, subject.
            String name   = ByteBufCodecs.STRING_UTF8.decode(buf);
            long ts       = ByteBufCodecs.VAR_LONG.decode(buf);
            float sizeGb  = ByteBufCodecs.FLOAT.decode(buf);
            float aspect  = ByteBufCodecs.FLOAT.decode(buf);
            float u0      = ByteBufCodecs.FLOAT.decode(buf);
            float v0      = ByteBufCodecs.FLOAT.decode(buf);
            float u1      = ByteBufCodecs.FLOAT.decode(buf);
            float v1      = ByteBufCodecs.FLOAT.decode(buf);
            String biome  = ByteBufCodecs.STRING_UTF8.decode(buf);
            long dayTime  = ByteBufCodecs.VAR_LONG.decode(buf);
            int x         = ByteBufCodecs.INT.decode(buf);
            int y         = ByteBufCodecs.INT.decode(buf);
            int z         = ByteBufCodecs.INT.decode(buf);
            String subject = ByteBufCodecs.STRING_UTF8.decode(buf);
            return new PhotoData(name, ts, sizeGb, aspect, u0, v0, u1, v1,
                    biome, dayTime, x, y, z, subject);
        }

        @Override
        public void encode(ByteBuf buf, PhotoData d) {
            ByteBufCodecs.STRING_UTF8.encode(buf, d.screenshotName());
            ByteBufCodecs.VAR_LONG.encode(buf, d.timestamp());
            ByteBufCodecs.FLOAT.encode(buf, d.sizeGb());
            ByteBufCodecs.FLOAT.encode(buf, d.aspect());
            ByteBufCodecs.FLOAT.encode(buf, d.cropU0());
            ByteBufCodecs.FLOAT.encode(buf, d.cropV0());
            ByteBufCodecs.FLOAT.encode(buf, d.cropU1());
            ByteBufCodecs.FLOAT.encode(buf, d.cropV1());
            ByteBufCodecs.STRING_UTF8.encode(buf, d.biome());
            ByteBufCodecs.VAR_LONG.encode(buf, d.dayTime());
            ByteBufCodecs.INT.encode(buf, d.x());
            ByteBufCodecs.INT.encode(buf, d.y());
            ByteBufCodecs.INT.encode(buf, d.z());
            ByteBufCodecs.STRING_UTF8.encode(buf, d.subject());
        }
    };

    public static boolean isSquareAspect(float aspect) {
        // Tolerance of 0.02 either side of 1: an aspect of 1.015 counts as square, 1.03 does not.
        return Math.abs(aspect - 1f) < 0.02f;
    }

    public boolean isSquare() {
        return isSquareAspect(aspect);
    }

    /** Returns true if this photo has a non-default UV crop applied. */
    public boolean isCropped() {
        // Any edge moved inward from the full frame counts; for example cropU0 = 0.1 with the
        // other edges at defaults returns true.
        return cropU0 > 0f || cropV0 > 0f || cropU1 < 1f || cropV1 < 1f;
    }

    /** Returns true if EXIF metadata was recorded for this photo. */
    public boolean hasExif() {
        // Only the biome is checked, so a photo with a day time or position but an empty biome
        // reports no metadata.
        return biome != null && !biome.isEmpty();
    }

    public boolean hasSubject() {
        return subject != null && !subject.isEmpty();
    }

    /** Returns a copy with EXIF metadata filled in. */
    public PhotoData withExif(String biome, long dayTime, int x, int y, int z) {
        // Keeps the name, size, crop and subject, replacing only the five metadata fields.
        return new PhotoData(screenshotName, timestamp, sizeGb, aspect,
                cropU0, cropV0, cropU1, cropV1,
                biome, dayTime, x, y, z, subject);
    }

    /** Returns a copy with an updated subject. */
    public PhotoData withSubject(String subject) {
        return new PhotoData(screenshotName, timestamp, sizeGb, aspect,
                cropU0, cropV0, cropU1, cropV1,
                biome, dayTime, x, y, z, subject);
    }

    /** Returns a copy of this record with a different screenshot name. */
    public PhotoData withName(String newName) {
        return new PhotoData(newName, timestamp, sizeGb, aspect,
                cropU0, cropV0, cropU1, cropV1,
                biome, dayTime, x, y, z, subject);
    }

    /** Returns a copy with a reframed crop (pan/zoom). */
    public PhotoData withCrop(float aspect, float u0, float v0, float u1, float v1) {
        // The aspect is replaced together with the crop, since a new framing can change the shape;
        // name, size and metadata are kept.
        return new PhotoData(screenshotName, timestamp, sizeGb, aspect,
                u0, v0, u1, v1,
                biome, dayTime, x, y, z, subject);
    }
}
