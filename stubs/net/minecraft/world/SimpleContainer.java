/* Stand-in for Minecraft's SimpleContainer (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A container backed by a fixed-size list of stacks. */
public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        ItemStack[] init = new ItemStack[size];
        Arrays.fill(init, ItemStack.EMPTY);
        // Arrays.asList: fixed size, set() allowed, like the game's NonNullList.
        this.items = Arrays.asList(init);
    }

    /** The live slot list (fixed size). */
    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, count);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public String toString() {
        return new ArrayList<>(items).toString();
    }
}
