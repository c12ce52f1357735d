package net.vellezo.fotogenic.block.entity;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.vellezo.fotogenic.item.ModItems;

/**
 * Definition of the per-slot unlock costs for the multi-slot Computer.
 * The cost depends on the number of slots already unlocked and
 * uses a dedicated controller chip plus escalating redstone:
 * <ol>
 *   <li>2nd slot: 1 SD Controller + 4 Redstone Dust</li>
 *   <li>3rd slot: 1 Memory Bus    + 6 Redstone Dust</li>
 *   <li>4th slot: 1 Cache Module  + 8 Redstone Dust</li>
 *   <li>5th slot: 1 Flash Array   + 10 Redstone Dust</li>
 * </ol>
 */
public final class ComputerSlots {

    private ComputerSlots() {
    }

    /** Returns the cost to bring the next slot online, or empty if the computer is full. */
    public static List<ItemStack> costForNextSlot(int currentUnlocked) {
        // Keyed on the slots already unlocked: 1 gives the cost of the 2nd slot. Any other value,
        // including 5, yields an empty list.
        return switch (currentUnlocked) {
            case 1 -> List.of(new ItemStack(ModItems.SD_CONTROLLER.get()),
                    new ItemStack(Items.REDSTONE, 4));
            case 2 -> List.of(new ItemStack(ModItems.MEMORY_BUS.get()),
                    new ItemStack(Items.REDSTONE, 6));
            case 3 -> List.of(new ItemStack(ModItems.CACHE_MODULE.get()),
                    new ItemStack(Items.REDSTONE, 8));
            case 4 -> List.of(new ItemStack(ModItems.FLASH_ARRAY.get()),
                    new ItemStack(Items.REDSTONE, 10));
            default -> List.of();
        };
    }

    /** True if the player has every item in {@code cost} (counting across their inventory). */
    public static boolean canAfford(Player player, List<ItemStack> cost) {
        // Each entry is checked against the full inventory total, so the cost list should name
        // each item once, as costForNextSlot does. An empty cost is always affordable.
        for (ItemStack need : cost) {
            if (countItem(player, need.getItem()) < need.getCount()) {
                return false;
            }
        }
        return true;
    }

    /** Removes {@code cost} from the player's inventory. Call only after {@link #canAfford}. */
    public static void consume(Player player, List<ItemStack> cost) {
        // Drains matching stacks in inventory order. If fewer items exist than needed, it takes
        // what is there without reporting it.
        for (ItemStack need : cost) {
            int remaining = need.getCount();
            // Equipment slots are neither counted nor consumed, matching countItem.
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                if (remaining <= 0) {
                    break;
                }
                if (stack.is(need.getItem())) {
                    int take = Math.min(remaining, stack.getCount());
                    stack.shrink(take);
                    remaining -= take;
                }
            }
        }
    }

    /**
     * Matches by item alone, ignoring stack components.
     */
    public static int countItem(Player player, Item item) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }
}
