/* Stand-in for Minecraft's RecipeProvider (stubs/: not the real host; only what the mod calls). */
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

/** Builds recipes into the output its Runner supplies. */
public abstract class RecipeProvider {
    protected final RecipeOutput output;

    /**
     * This stub drops the registries argument, while Minecraft keeps it in a field for subclasses.
     */
    protected RecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        this.output = output;
    }

    protected abstract void buildRecipes();

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
        return shaped(category, result, 1);
    }

    protected ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    /** An "inventory changed" criterion: the player has the item. */
    protected JsonObject has(ItemLike item) {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("items", BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
        JsonArray items = new JsonArray();
        items.add(predicate);
        JsonObject conditions = new JsonObject();
        conditions.add("items", items);
        JsonObject criterion = new JsonObject();
        criterion.addProperty("trigger", "minecraft:inventory_changed");
        criterion.add("conditions", conditions);
        return criterion;
    }

    static JsonObject unlockAdvancement(Identifier recipeId, Map<String, JsonObject> criteria) {
        JsonObject hasRecipe = new JsonObject();
        hasRecipe.addProperty("trigger", "minecraft:recipe_unlocked");
        JsonObject conditions = new JsonObject();
        conditions.addProperty("recipe", recipeId.toString());
        hasRecipe.add("conditions", conditions);
        JsonObject criteriaJson = new JsonObject();
        criteriaJson.add("has_the_recipe", hasRecipe);
        criteria.forEach(criteriaJson::add);
        JsonArray anyOf = new JsonArray();
        anyOf.add("has_the_recipe");
        criteria.keySet().forEach(anyOf::add);
        JsonArray requirements = new JsonArray();
        requirements.add(anyOf);
        JsonObject rewards = new JsonObject();
        JsonArray recipes = new JsonArray();
        recipes.add(recipeId.toString());
        rewards.add("recipes", recipes);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        json.add("criteria", criteriaJson);
        json.add("requirements", requirements);
        json.add("rewards", rewards);
        return json;
    }

    /** The data provider that runs a RecipeProvider and writes its recipes and advancements. */
    public abstract static class Runner implements DataProvider {
        private final PackOutput packOutput;
        private final CompletableFuture<HolderLookup.Provider> registries;

        protected Runner(PackOutput packOutput, CompletableFuture<HolderLookup.Provider> registries) {
            this.packOutput = packOutput;
            this.registries = registries;
        }

        protected abstract RecipeProvider createRecipeProvider(HolderLookup.Provider registries, RecipeOutput output);

        @Override
        public CompletableFuture<?> run(CachedOutput cache) {
            return registries.thenCompose(lookup -> {
                Set<Identifier> seen = new LinkedHashSet<>();
                List<CompletableFuture<?>> writes = new ArrayList<>();
                Path data = packOutput.getOutputFolder(PackOutput.Target.DATA_PACK);
                RecipeOutput output = (id, recipe, advancement) -> {
                    if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
                    writes.add(DataProvider.saveStable(cache, recipe,
                            data.resolve(id.getNamespace() + "/recipe/" + id.getPath() + ".json")));
                    if (advancement != null) {
                        // This stub writes advancements to advancement/recipes/<path>, while
                        // Minecraft puts the recipe category's folder (such as tools or
                        // decorations) between recipes and the path.
                        writes.add(DataProvider.saveStable(cache, advancement,
                                data.resolve(id.getNamespace() + "/advancement/recipes/" + id.getPath() + ".json")));
                    }
                };
                createRecipeProvider(lookup, output).buildRecipes();
                return CompletableFuture.allOf(writes.toArray(new CompletableFuture[0]));
            });
        }
    }
}
