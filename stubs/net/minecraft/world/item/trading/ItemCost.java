/* Stand-in for Minecraft's ItemCost (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;

/** What a trade asks for: an item and a count. */
public record ItemCost(Item item, int count) {
}
