/*
 * Registers the recipe serializers for the two SD card crafting recipes under the fotogenic
 * namespace, so recipe files can name them by id. Each supplier returns the recipe's own static
 * SERIALIZER, so the registry entry and getSerializer() hand back the same object.
 */
package net.vellezo.fotogenic.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "fotogenic");

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SdCardDyeRecipe>> SD_CARD_DYE =
            RECIPE_SERIALIZERS.register("sd_card_dye", () -> SdCardDyeRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SdCardUpgradeRecipe>> SD_CARD_UPGRADE =
            RECIPE_SERIALIZERS.register("sd_card_upgrade", () -> SdCardUpgradeRecipe.SERIALIZER);
}
