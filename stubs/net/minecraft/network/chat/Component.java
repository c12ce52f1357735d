/* Stand-in for net.minecraft.network.chat.Component (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/**
 * A piece of chat text: literal text or a translation key with arguments, plus appended siblings.
 * There are no language files here, so a translatable renders as its key, followed by its arguments in
 * parentheses when it has any: {@code commands.fotogenic.guide.add_all(42)}.
 */
public interface Component {

    /** The readable text of this component and its siblings. */
    String getString();

    /** A mutable copy (same content, style and siblings). */
    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literalOf(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableOf(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.literalOf("");
    }
}
