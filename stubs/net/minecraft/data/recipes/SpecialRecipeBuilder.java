/* Stand-in for Minecraft's SpecialRecipeBuilder (stubs/: not the real host; only what the mod calls). */
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;

/** A recipe without a pattern: the JSON only names its serializer. */
public class SpecialRecipeBuilder {
    private final Supplier<? extends Recipe<?>> factory;

    private SpecialRecipeBuilder(Supplier<? extends Recipe<?>> factory) {
        this.factory = factory;
    }

    public static SpecialRecipeBuilder special(Supplier<? extends Recipe<?>> factory) {
        return new SpecialRecipeBuilder(factory);
    }

    public void save(RecipeOutput output, String id) {
        Recipe<?> recipe = factory.get();
        Identifier serializer = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
        if (serializer == null) throw new IllegalStateException("Recipe serializer of " + id + " is not registered");
        JsonObject json = new JsonObject();
        json.addProperty("type", serializer.toString());
        json.addProperty("category", "misc");
        output.accept(Identifier.parse(id), json, null);
    }
}
