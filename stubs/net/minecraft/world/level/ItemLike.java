/* Stand-in for net.minecraft.world.level.ItemLike (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that names an item: an Item itself, or a Block through its BlockItem. */
public interface ItemLike {
    Item asItem();
}
