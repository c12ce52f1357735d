/* Stand-in for Minecraft's RecipeOutput (stubs/: not the real host; datagen recipes are kept as JSON). */
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/** Receives each generated recipe (and its unlock advancement, or null) as JSON. */
public interface RecipeOutput {
    void accept(Identifier id, JsonObject recipe, JsonObject advancement);
}
