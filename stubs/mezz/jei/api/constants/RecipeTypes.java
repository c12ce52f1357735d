/* Stand-in for JEI's RecipeTypes (stubs/: not the real host; only what the mod calls). */
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** JEI's built-in recipe categories. */
public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(Identifier.withDefaultNamespace("crafting"));

    private RecipeTypes() {
    }
}
