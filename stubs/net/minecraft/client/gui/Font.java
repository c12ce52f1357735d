/* Stand-in for net.minecraft.client.gui.Font (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width font: every code point is {@link #CHAR_WIDTH} GUI pixels wide and a line is
 * {@link #lineHeight} tall. Nothing is drawn; widths, cuts and wrapping are computed for real.
 */
public class Font {
    /** Advance of one code point in GUI pixels. */
    static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public Font() {
    }

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        int w = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            if (w + CHAR_WIDTH > maxWidth) {
                break;
            }
            w += CHAR_WIDTH;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth}, breaking at spaces where it
     * can and inside a word when the word alone is too wide. Newlines always break.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                String fits = plainSubstrByWidth(rest, maxWidth);
                if (fits.isEmpty()) {
                    // Not even one character fits: take one anyway so the loop moves on.
                    fits = rest.substring(0, Character.charCount(rest.codePointAt(0)));
                }
                int cut = fits.length();
                int space = fits.lastIndexOf(' ');
                if (cut < rest.length() && rest.charAt(cut) != ' ' && space > 0) {
                    cut = space;
                }
                lines.add(sequence(rest.substring(0, cut)));
                rest = rest.substring(cut);
                if (rest.startsWith(" ")) {
                    rest = rest.substring(1);
                }
            }
            lines.add(sequence(rest));
        }
        return lines;
    }

    private static String plain(FormattedCharSequence text) {
        return text.text();
    }

    private static FormattedCharSequence sequence(String text) {
        return FormattedCharSequence.forward(text);
    }

    /** How text is layered when drawn in the world. */
    public enum DisplayMode {
        NORMAL
    }
}
