/*
 * Crafting recipe that turns a base-tier SD card plus exactly eight iron ingots into the upgraded
 * card, keeping the card's components. matches validates the whole grid, and assemble then relies
 * on that to find the card.
 */
package net.vellezo.fotogenic.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.SdCardItem;

/**
 * A base-tier SD card plus eight iron ingots becomes the upgraded card.
 * Only the item swaps; the card's components are copied over.
 */
public class SdCardUpgradeRecipe extends CustomRecipe {
    /**
     * No recipe settings exist, so the codecs store nothing and always build a new, identical
     * instance.
     */
    public static final MapCodec<SdCardUpgradeRecipe> MAP_CODEC = MapCodec.unit(SdCardUpgradeRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, SdCardUpgradeRecipe> STREAM_CODEC =
            StreamCodec.of((buf, recipe) -> {}, (buf) -> new SdCardUpgradeRecipe());
    public static final RecipeSerializer<SdCardUpgradeRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack card = ItemStack.EMPTY;
        int iron = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            // A card of any other tier falls through to the iron check and then to the rejection
            // below, so already upgraded cards never match.
            if (stack.getItem() instanceof SdCardItem c && c.getTier() == SdCardItem.Tier.BASE) {
                if (!card.isEmpty()) return false;
                card = stack;
            } else if (stack.is(Items.IRON_INGOT)) {
                iron++;
            } else {
                return false;
            }
        }
        // Exactly eight ingots are required; seven or nine fail. In a 3x3 grid the card plus eight
        // ingots fills every slot.
        return !card.isEmpty() && iron == 8;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Returns on the first base card; matches guarantees there is only one. The result is the
        // item ModItems.upgradedCardFor gives for that card, count one.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.getItem() instanceof SdCardItem c && c.getTier() == SdCardItem.Tier.BASE) {
                return stack.transmuteCopy(ModItems.upgradedCardFor(stack.getItem()), 1);
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<SdCardUpgradeRecipe> getSerializer() {
        return SERIALIZER;
    }
}
