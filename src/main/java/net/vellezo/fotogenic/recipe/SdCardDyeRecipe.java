/*
 * Crafting recipe that recolours an SD card: matches checks the grid holds one card and one dye
 * that would change its item, and assemble copies the card onto the dyed item of its tier. Both
 * methods scan the grid the same way, so matches is what limits the input.
 */
package net.vellezo.fotogenic.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.SdCardItem;

/**
 * Dyeing an SD card in the crafting table is nothing but swapping its
 * item — the result copies the card with the matching dyed variant of
 * the same tier.
 */
public class SdCardDyeRecipe extends CustomRecipe {
    /**
     * The recipe has no settings, so both codecs carry no fields: the map codec always yields a
     * fresh instance, and the stream codec writes nothing and reads back a new recipe.
     */
    public static final MapCodec<SdCardDyeRecipe> MAP_CODEC = MapCodec.unit(SdCardDyeRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, SdCardDyeRecipe> STREAM_CODEC =
            StreamCodec.of((buf, recipe) -> {}, (buf) -> new SdCardDyeRecipe());
    public static final RecipeSerializer<SdCardDyeRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Matching needs exactly one SD card and exactly one stack with a dye component; any other
        // non-empty item, or a second card or dye, rejects the grid.
        ItemStack card = ItemStack.EMPTY;
        DyeColor dye = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof SdCardItem) {
                if (!card.isEmpty()) return false;
                card = stack;
            } else {
                DyeColor c = stack.get(DataComponents.DYE);
                if (c == null || dye != null) return false;
                dye = c;
            }
        }
        // The last check refuses a dye that would give the same item, so a red card plus red dye
        // does not match and cannot burn a dye for nothing.
        return !card.isEmpty() && dye != null
                && ModItems.sdCardFor(dye, ((SdCardItem) card.getItem()).getTier()) != card.getItem();
    }

    /**
     * Safe to take the last card and dye seen, because matches already proved there is only one of
     * each; the guard below only covers a call without a prior match.
     */
    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack card = ItemStack.EMPTY;
        DyeColor dye = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof SdCardItem) {
                card = stack;
            } else {
                DyeColor c = stack.get(DataComponents.DYE);
                if (c != null) dye = c;
            }
        }
        if (card.isEmpty() || dye == null) return ItemStack.EMPTY;
        // transmuteCopy keeps the card's components, such as stored photos, on the dyed item of
        // the same tier, with a count of one.
        return card.transmuteCopy(
                ModItems.sdCardFor(dye, ((SdCardItem) card.getItem()).getTier()), 1);
    }

    @Override
    public RecipeSerializer<SdCardDyeRecipe> getSerializer() {
        return SERIALIZER;
    }
}
