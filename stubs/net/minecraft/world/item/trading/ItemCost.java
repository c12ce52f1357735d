/* Stand-in for Minecraft's ItemCost (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for: an item and a count. */
public record ItemCost(Item item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem(), count);
    }

    public ItemCost(ItemLike item) {
        this(item, 1);
    }

    /** A stack of the cost, for display and matching. */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }

    /** True when the stack is this item (components are not compared). */
    public boolean test(ItemStack stack) {
        return stack.is(item);
    }
}
