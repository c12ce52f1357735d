/* Stand-in for Minecraft's SlotDisplay (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

/** What a recipe view shows in one slot. */
public interface SlotDisplay {
    /** Shows one item. */
    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
    }
}
