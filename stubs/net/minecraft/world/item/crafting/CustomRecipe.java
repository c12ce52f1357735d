/* Stand-in for Minecraft's CustomRecipe (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting;

/** A crafting recipe whose match and result are decided in code. */
public abstract class CustomRecipe implements CraftingRecipe {
    protected CustomRecipe() {
    }

    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
