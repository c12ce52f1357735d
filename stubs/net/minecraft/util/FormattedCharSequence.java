/* Stand-in for net.minecraft.util.FormattedCharSequence (stubs/: not the real host; only what the mod calls). */
package net.minecraft.util;

/** A run of text ready to draw; here it simply keeps its plain text. */
public interface FormattedCharSequence {
    /** The plain text of this sequence. */
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
