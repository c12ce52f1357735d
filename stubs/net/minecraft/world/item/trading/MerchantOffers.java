/* Stand-in for Minecraft's MerchantOffers (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A villager's list of trades. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }
}
