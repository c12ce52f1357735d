/* Stand-in for Minecraft's RecipeHolder (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** A recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
}
