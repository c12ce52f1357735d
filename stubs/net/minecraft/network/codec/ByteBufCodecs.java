/* Stand-in for net.minecraft.network.codec.ByteBufCodecs (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Codecs of plain values over a netty ByteBuf. VAR_INT / VAR_LONG use 7-bit groups with a continuation bit. */
public final class ByteBufCodecs {
    private static final int MAX_STRING_LENGTH = 32767;

    private ByteBufCodecs() {
    }

    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, v) -> buf.writeBoolean(v), ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE =
            StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> INT =
            StreamCodec.of((buf, v) -> buf.writeInt(v), ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT =
            StreamCodec.of((buf, v) -> buf.writeFloat(v), ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> {
        if (s.length() > MAX_STRING_LENGTH) {
            // This stub throws IllegalArgumentException for every bad string or byte array, on
            // write and on read, where the game's codecs throw netty's EncoderException and
            // DecoderException.
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int len = readVarInt(buf);
        if (len < 0 || len > MAX_STRING_LENGTH * 3) throw new IllegalArgumentException("Bad string length " + len);
        if (len > buf.readableBytes()) throw new IllegalArgumentException("String length " + len + " past end of buffer");
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    /** A length-prefixed byte array of at most {@code maxSize} bytes. */
    public static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, bytes) -> {
            if (bytes.length > maxSize) {
                throw new IllegalArgumentException("ByteArray with size " + bytes.length + " is bigger than allowed " + maxSize);
            }
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int len = readVarInt(buf);
            if (len < 0 || len > maxSize) {
                throw new IllegalArgumentException("ByteArray with size " + len + " is bigger than allowed " + maxSize);
            }
            if (len > buf.readableBytes()) throw new IllegalArgumentException("ByteArray past end of buffer");
            byte[] bytes = new byte[len];
            buf.readBytes(bytes);
            return bytes;
        });
    }

    /** A count-prefixed list of values of the given codec. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            writeVarInt(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = readVarInt(buf);
            // The check against readableBytes is this stub's own: the game's list() only caps the
            // count at Integer.MAX_VALUE, so here a list whose elements take no bytes fails once
            // its count exceeds the bytes left.
            if (n < 0 || n > buf.readableBytes()) throw new IllegalArgumentException("Bad list size " + n);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int readVarInt(ByteBuf buf) {
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            // The game's reader throws a plain RuntimeException for an over-long VarInt, not
            // IllegalArgumentException.
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }

    static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    static long readVarLong(ByteBuf buf) {
        long result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalArgumentException("VarLong too big");
            byte b = buf.readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }
}
