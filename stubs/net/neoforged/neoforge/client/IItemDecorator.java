/* Stand-in for NeoForge's IItemDecorator (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Draws extra decoration over an item in a slot; returns true when it changed the render state. */
public interface IItemDecorator {
    boolean render(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int xOffset, int yOffset);
}
