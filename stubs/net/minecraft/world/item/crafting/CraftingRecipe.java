/* Stand-in for Minecraft's CraftingRecipe (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting;

/** A crafting-table recipe. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
}
