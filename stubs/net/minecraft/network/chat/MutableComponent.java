/* Stand-in for net.minecraft.network.chat.MutableComponent (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

/** The one Component implementation: literal text or key + args, a colour, formats, and siblings. */
public final class MutableComponent implements Component {
    private final String text;          // literal text, or null for a translatable
    private final String key;           // translation key, or null for a literal
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;
    private final List<ChatFormatting> formats = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literalOf(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]);
    }

    static MutableComponent translatableOf(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args == null ? new Object[0] : args.clone());
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Applies formats; a colour format sets the text colour. */
    public MutableComponent withStyle(ChatFormatting... formatting) {
        for (ChatFormatting f : formatting) {
            if (f.getColor() != null) color = f.getColor();
            if (!formats.contains(f)) formats.add(f);
        }
        return this;
    }

    public MutableComponent withColor(int rgb) {
        color = rgb & 0xFFFFFF;
        return this;
    }

    /** The text colour (RGB), or null when none was set. */
    Integer getColor() {
        return color;
    }

    /** The literal text, or null for a translatable. */
    String getLiteral() {
        return text;
    }

    /** The translation key, or null for a literal. */
    String getKey() {
        return key;
    }

    Object[] getArgs() {
        return args.clone();
    }

    List<Component> getSiblings() {
        return List.copyOf(siblings);
    }

    List<ChatFormatting> getFormats() {
        return List.copyOf(formats);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            sb.append(text);
        } else {
            sb.append(key);
            if (args.length > 0) {
                sb.append('(');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(", ");
                    Object a = args[i];
                    sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
                }
                sb.append(')');
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.siblings.addAll(siblings);
        c.color = color;
        c.formats.addAll(formats);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && siblings.equals(m.siblings) && Objects.equals(color, m.color)
                && formats.equals(m.formats));
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, color, formats);
    }

    @Override
    public String toString() {
        return getString();
    }
}
