/* Stand-in for Minecraft's AbstractContainerMenu (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu: a list of slots over one or more containers, plus the stack on the cursor ("carried").
 * {@link #clicked} does the game's slot clicks.
 */
public abstract class AbstractContainerMenu {
    /** Slot id meaning "outside the window". */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots (3 rows at top) then the 9 hotbar slots (4 px lower). */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize()
                    + " is smaller than expected " + minSize);
        }
    }

    /** True while the block at the access is {@code block} and the player is in reach of it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() == block
                && player.canInteractWithBlock(pos, 4.0), true);
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click on slot {@code index}: returns what moved (EMPTY stops the repeat). */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    /** A SlotAccess over the cursor stack. */
    protected SlotAccess createCarriedSlotAccess() {
        return new SlotAccess() {
            @Override
            public boolean set(ItemStack stack) {
                setCarried(stack);
                return true;
            }
        };
    }

    /** A slot click, as the game runs it for a click in the menu's screen. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A shift-click outside the window (slot -999) just returns here. In the game, that click
        // drops the cursor stack, as a plain click outside does.
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            // Any button other than 0 counts as a right click here, whereas the game handles
            // PICKUP only for buttons 0 and 1.
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (action == ClickAction.PRIMARY) {
                        player.drop(carried, true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        player.drop(carried.split(1), true);
                    }
                }
                return;
            }
            if (slotId < 0) return;
            doPickup(slots.get(slotId), action, player);
        } else if (clickType == ClickType.SWAP) {
            // The button goes straight to the inventory lookup unchecked, whereas the game swaps
            // only for buttons 0 to 8 and 40.
            if (slotId < 0) return;
            doSwap(slots.get(slotId), button, player);
        } else if (clickType == ClickType.THROW) {
            if (slotId < 0 || !carried.isEmpty()) return;
            Slot slot = slots.get(slotId);
            int n = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(n, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        }
    }

    private void doPickup(Slot slot, ClickAction action, Player player) {
        ItemStack slotStack = slot.getItem();
        ItemStack cursor = getCarried();
        if (!tryItemClickBehaviourOverride(player, action, slot, slotStack, cursor)) {
            if (slotStack.isEmpty()) {
                if (!cursor.isEmpty()) {
                    int n = action == ClickAction.PRIMARY ? cursor.getCount() : 1;
                    setCarried(slot.safeInsert(cursor, n));
                }
            } else if (slot.mayPickup(player)) {
                if (cursor.isEmpty()) {
                    int n = action == ClickAction.PRIMARY ? slotStack.getCount() : (slotStack.getCount() + 1) / 2;
                    Optional<ItemStack> taken = slot.tryRemove(n, Integer.MAX_VALUE, player);
                    taken.ifPresent(stack -> {
                        setCarried(stack);
                        slot.onTake(player, stack);
                    });
                } else if (slot.mayPlace(cursor)) {
                    if (ItemStack.isSameItemSameComponents(slotStack, cursor)) {
                        int n = action == ClickAction.PRIMARY ? cursor.getCount() : 1;
                        setCarried(slot.safeInsert(cursor, n));
                    } else if (cursor.getCount() <= slot.getMaxStackSize(cursor)) {
                        setCarried(slotStack);
                        slot.setByPlayer(cursor);
                    }
                } else if (ItemStack.isSameItemSameComponents(slotStack, cursor)) {
                    Optional<ItemStack> taken = slot.tryRemove(slotStack.getCount(),
                            cursor.getMaxStackSize() - cursor.getCount(), player);
                    taken.ifPresent(stack -> {
                        cursor.grow(stack.getCount());
                        slot.onTake(player, stack);
                    });
                }
            }
        }
        slot.setChanged();
    }

    /** Lets the items decide the click first (e.g. a lens clicked onto a camera). */
    private boolean tryItemClickBehaviourOverride(Player player, ClickAction action, Slot slot,
                                                  ItemStack clicked, ItemStack cursor) {
        if (!cursor.isEmpty() && cursor.getItem().overrideStackedOnOther(cursor, slot, action, player)) return true;
        return !clicked.isEmpty()
                && clicked.getItem().overrideOtherStackedOnMe(clicked, cursor, slot, action, player,
                createCarriedSlotAccess());
    }

    private void doSwap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack invStack = inventory.getItem(button);
        ItemStack slotStack = slot.getItem();
        if (invStack.isEmpty() && slotStack.isEmpty()) return;
        if (invStack.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, slotStack);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, slotStack);
            }
        } else if (slotStack.isEmpty()) {
            if (slot.mayPlace(invStack)) {
                int max = slot.getMaxStackSize(invStack);
                if (invStack.getCount() > max) {
                    slot.setByPlayer(invStack.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(invStack);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(invStack)) {
            int max = slot.getMaxStackSize(invStack);
            if (invStack.getCount() > max) {
                slot.setByPlayer(invStack.split(max));
                slot.onTake(player, slotStack);
                if (!inventory.add(slotStack)) player.drop(slotStack, true);
            } else {
                inventory.setItem(button, slotStack);
                slot.setByPlayer(invStack);
                slot.onTake(player, slotStack);
            }
        }
    }

    /**
     * Moves {@code stack} into slots start..end-1 (backwards when reverse): first onto matching
     * stacks, then into the first empty slot that accepts it. True if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /** Closing: the cursor stack goes back to the player's inventory (or is dropped). */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            setCarried(ItemStack.EMPTY);
        }
    }
}
