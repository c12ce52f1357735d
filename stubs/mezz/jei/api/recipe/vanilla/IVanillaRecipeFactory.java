/* Stand-in for JEI's IVanillaRecipeFactory (stubs/: not the real host; only what the mod calls). */
package mezz.jei.api.recipe.vanilla;

import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** Builds vanilla-style recipes for display in JEI. */
public interface IVanillaRecipeFactory {
    IJeiShapedRecipeBuilder createShapedRecipeBuilder(CraftingBookCategory category, SlotDisplay result);
}
