/* Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives what a widget would have the narrator say. */
public interface NarrationElementOutput {

    void add(NarratedElementType type, Component message);
}
