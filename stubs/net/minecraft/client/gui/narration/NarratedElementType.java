/* Stand-in for net.minecraft.client.gui.narration.NarratedElementType (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.narration;

/** What part of a widget a narrated message describes. */
public enum NarratedElementType {
    TITLE
}
