/* Stand-in for net.minecraft.network.chat.ComponentSerialization (stubs/: not the real host; codecs of Component for DataComponents.CUSTOM_NAME). */
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Component as a tree: {"text": ...} or {"translate": key, "with": [args]}, plus optional "color" (RGB int),
 * "formatting" (names) and "extra" (siblings). Over the network the same tree travels with typed values.
 */
public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::toTree, ComponentSerialization::fromTree);

    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> writeTree(buf, toTree(c)),
            buf -> fromTree(readTree(buf)));

    private static Object toTree(Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : component.copy();
        Map<String, Object> out = new LinkedHashMap<>();
        // This stub always writes a map, while Minecraft's codec writes plain text with no style
        // or siblings as a bare string; fromTree still reads both forms.
        if (c.getLiteral() != null) {
            out.put("text", c.getLiteral());
        } else {
            out.put("translate", c.getKey());
            Object[] args = c.getArgs();
            if (args.length > 0) {
                List<Object> with = new ArrayList<>();
                for (Object a : args) {
                    if (a instanceof Component ac) with.add(toTree(ac));
                    else if (a instanceof Number || a instanceof Boolean || a instanceof String) with.add(a);
                    else with.add(String.valueOf(a));
                }
                out.put("with", with);
            }
        }
        // This stub writes the color as an RGB int, while Minecraft writes a string that is either
        // a formatting name or a hex value.
        if (c.getColor() != null) out.put("color", c.getColor());
        // This stub writes formats as a list of names, while Minecraft writes separate boolean
        // fields such as bold and italic, and writes a color format as the color.
        if (!c.getFormats().isEmpty()) {
            List<Object> names = new ArrayList<>();
            for (ChatFormatting f : c.getFormats()) names.add(f.name());
            out.put("formatting", names);
        }
        if (!c.getSiblings().isEmpty()) {
            List<Object> extra = new ArrayList<>();
            for (Component s : c.getSiblings()) extra.add(toTree(s));
            out.put("extra", extra);
        }
        return out;
    }

    private static Component fromTree(Object tree) {
        if (tree instanceof String s) return Component.literal(s);
        if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a component: " + tree);
        MutableComponent c;
        if (map.get("text") instanceof String text) {
            c = Component.literal(text);
        } else if (map.get("translate") instanceof String key) {
            List<Object> args = new ArrayList<>();
            if (map.get("with") instanceof List<?> with) {
                for (Object a : with) args.add(a instanceof Map<?, ?> ? fromTree(a) : a);
            }
            c = Component.translatable(key, args.toArray());
        } else {
            throw new IllegalArgumentException("Component needs text or translate: " + tree);
        }
        if (map.get("formatting") instanceof List<?> names) {
            for (Object n : names) c.withStyle(ChatFormatting.valueOf(String.valueOf(n)));
        }
        if (map.get("color") instanceof Number rgb) c.withColor(rgb.intValue());
        if (map.get("extra") instanceof List<?> extra) {
            for (Object e : extra) c.append(fromTree(e));
        }
        return c;
    }

    private static void writeTree(ByteBuf buf, Object tree) {
        if (tree instanceof String v) {
            buf.writeByte(1);
            ByteBufCodecs.STRING_UTF8.encode(buf, v);
        } else if (tree instanceof Integer v) {
            buf.writeByte(2);
            buf.writeInt(v);
        } else if (tree instanceof Long v) {
            buf.writeByte(3);
            buf.writeLong(v);
        } else if (tree instanceof Float v) {
            buf.writeByte(4);
            buf.writeFloat(v);
        } else if (tree instanceof Double v) {
            buf.writeByte(5);
            buf.writeDouble(v);
        } else if (tree instanceof Boolean v) {
            buf.writeByte(6);
            buf.writeBoolean(v);
        } else if (tree instanceof List<?> list) {
            buf.writeByte(7);
            ByteBufCodecs.VAR_INT.encode(buf, list.size());
            for (Object o : list) writeTree(buf, o);
        } else if (tree instanceof Map<?, ?> map) {
            buf.writeByte(8);
            ByteBufCodecs.VAR_INT.encode(buf, map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, String.valueOf(e.getKey()));
                writeTree(buf, e.getValue());
            }
        } else if (tree instanceof Number n) {
            buf.writeByte(5);
            buf.writeDouble(n.doubleValue());
        } else {
            throw new IllegalArgumentException("Cannot send " + tree);
        }
    }

    private static Object readTree(ByteBuf buf) {
        byte type = buf.readByte();
        switch (type) {
            case 1: return ByteBufCodecs.STRING_UTF8.decode(buf);
            case 2: return buf.readInt();
            case 3: return buf.readLong();
            case 4: return buf.readFloat();
            case 5: return buf.readDouble();
            case 6: return buf.readBoolean();
            case 7: {
                int n = ByteBufCodecs.VAR_INT.decode(buf);
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readTree(buf));
                return list;
            }
            case 8: {
                int n = ByteBufCodecs.VAR_INT.decode(buf);
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    String key = ByteBufCodecs.STRING_UTF8.decode(buf);
                    map.put(key, readTree(buf));
                }
                return map;
            }
            default: throw new IllegalArgumentException("Bad component value type " + type);
        }
    }
}
