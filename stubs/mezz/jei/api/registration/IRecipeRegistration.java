/* Stand-in for JEI's IRecipeRegistration (stubs/: not the real host; only what the mod calls). */
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Recipes and info pages a JEI plugin adds. */
public interface IRecipeRegistration {
    IVanillaRecipeFactory getVanillaRecipeFactory();

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    void addItemStackInfo(ItemStack stack, Component... description);

    void addItemStackInfo(List<ItemStack> stacks, Component... description);
}
