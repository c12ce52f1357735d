/* Stand-in for JEI's RecipeType (stubs/: not the real host; the type RecipeTypes.CRAFTING has). */
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

/** A JEI recipe category key; T is the recipe object shown in it. */
public record RecipeType<T>(Identifier uid) {
}
