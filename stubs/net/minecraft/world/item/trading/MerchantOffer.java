/* Stand-in for Minecraft's MerchantOffer (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** One villager trade: one or two costs for a result (use limit, XP and price multiplier are not kept). */
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp,
                         float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    @Override
    public String toString() {
        return baseCostA + costB.map(c -> " + " + c).orElse("") + " -> " + result;
    }
}
