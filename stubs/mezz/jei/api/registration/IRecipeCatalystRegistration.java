/* Stand-in for JEI's IRecipeCatalystRegistration (stubs/: not the real host; only what the mod calls). */
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

/** Items shown as the place where recipes of a category are made. */
public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes);
}
