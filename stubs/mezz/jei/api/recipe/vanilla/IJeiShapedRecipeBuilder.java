/* Stand-in for JEI's IJeiShapedRecipeBuilder (stubs/: not the real host; the builder IVanillaRecipeFactory returns). */
package mezz.jei.api.recipe.vanilla;

import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;

/** A shaped crafting recipe for display: pattern rows and the ingredient of each key. */
public interface IJeiShapedRecipeBuilder {
    IJeiShapedRecipeBuilder define(char key, Ingredient ingredient);

    IJeiShapedRecipeBuilder pattern(String row);

    CraftingRecipe build();
}
