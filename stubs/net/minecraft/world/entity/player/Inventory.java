/* Stand-in for Minecraft's Inventory (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0..8 hotbar, 9..35 main, 36..39 armor, 40 offhand; plus the selected
 * hotbar slot. Two Inventory objects may share their contents (the client and server player of
 * one person) while each keeps its own {@link #player}.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SIZE = 41;

    /** The contents and the selected slot; shared between inventories made with the sharing constructor. */
    private static final class Contents {
        final List<ItemStack> slots;
        int selected;

        Contents() {
            ItemStack[] init = new ItemStack[SIZE];
            Arrays.fill(init, ItemStack.EMPTY);
            slots = Arrays.asList(init);
        }
    }

    public final Player player;
    private final Contents contents;

    public Inventory(Player player) {
        this.player = player;
        this.contents = new Contents();
    }

    /** An inventory of {@code player} holding the same items as {@code sharedWith}. */
    public Inventory(Player player, Inventory sharedWith) {
        this.player = player;
        this.contents = sharedWith.contents;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public int getSelectedSlot() {
        return contents.selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        contents.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return contents.slots.get(contents.selected);
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        return contents.slots.set(contents.selected, stack);
    }

    /** The 36 hotbar and main slots (live view). */
    public List<ItemStack> getNonEquipmentItems() {
        return contents.slots.subList(0, INVENTORY_SIZE);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? contents.slots.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        contents.slots.set(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(count);
    }

    @Override
    public void setChanged() {
    }

    /** Takes one item (or the whole stack) out of the selected slot. */
    public ItemStack removeFromSelected(boolean all) {
        ItemStack selected = getSelectedItem();
        return selected.isEmpty() ? ItemStack.EMPTY : removeItem(contents.selected, all ? selected.getCount() : 1);
    }

    /** First empty hotbar / main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (getItem(i).isEmpty()) return i;
        }
        return -1;
    }

    /** A slot (selected, offhand, then 0..35) holding the same item and data with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(contents.selected), stack)) return contents.selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (hasRemainingSpaceForItem(getItem(i), stack)) return i;
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, stack)
                && destination.isStackable() && destination.getCount() < getMaxStackSize(destination);
    }

    /**
     * Adds as much of the stack as fits (onto matching stacks first, then into empty slots); the
     * stack shrinks by what went in. True when all of it went in.
     */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /** Like add(stack), but a slot >= 0 is tried first when it is empty. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0 && getItem(slot).isEmpty()) {
            setItem(slot, stack.copyWithCount(stack.getCount()));
            stack.setCount(0);
            return true;
        }
        if (stack.isDamaged() || !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            setItem(free, stack.copyWithCount(stack.getCount()));
            stack.setCount(0);
            return true;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack existing = getItem(target);
            if (existing.isEmpty()) {
                int n = Math.min(stack.getCount(), getMaxStackSize(stack));
                setItem(target, stack.copyWithCount(n));
                stack.shrink(n);
            } else {
                int n = Math.min(stack.getCount(), getMaxStackSize(existing) - existing.getCount());
                existing.grow(n);
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }
}
