/* Stand-in host side of JEI and Jade (stubs/: not the real JEI/Jade; records what plugins register). */
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiShapedRecipeBuilder;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** What the JEI and Jade plugins registered, and Jade's tooltip for a block. */
public final class StandInPlugins {
    private StandInPlugins() {
    }

    /** Records one JEI plugin's recipes, info pages and catalysts. */
    public static final class Jei implements IRecipeRegistration, IRecipeCatalystRegistration {
        /** An info page: its stacks and its text. */
        public record Info(List<ItemStack> stacks, List<Component> lines) {
        }

        public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        public final List<Info> infos = new ArrayList<>();
        public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
        public final List<String> plugins = new ArrayList<>();

        /** Calls the plugin's register methods in JEI's order. */
        public void load(IModPlugin plugin) {
            // Only two of the plugin's hooks run here: registerRecipes, then
            // registerRecipeCatalysts. Real JEI calls further IModPlugin hooks as well, such as
            // registerCategories, before recipes are registered.
            plugins.add(String.valueOf(plugin.getPluginUid()));
            plugin.registerRecipes(this);
            plugin.registerRecipeCatalysts(this);
        }

        @Override
        public IVanillaRecipeFactory getVanillaRecipeFactory() {
            return (category, result) -> new ShapedBuilder(category, result);
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
        }

        @Override
        public void addItemStackInfo(ItemStack stack, Component... description) {
            addItemStackInfo(List.of(stack), description);
        }

        @Override
        public void addItemStackInfo(List<ItemStack> stacks, Component... description) {
            if (stacks.isEmpty()) throw new IllegalArgumentException("Info page without stacks");
            infos.add(new Info(List.copyOf(stacks), List.of(description)));
        }

        @Override
        public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, k -> new ArrayList<>()).add(catalyst);
        }
    }

    private static final class ShapedBuilder implements IJeiShapedRecipeBuilder {
        private final CraftingBookCategory category;
        private final SlotDisplay result;
        private final List<String> rows = new ArrayList<>();
        private final Map<Character, Ingredient> key = new LinkedHashMap<>();

        ShapedBuilder(CraftingBookCategory category, SlotDisplay result) {
            this.category = category;
            this.result = result;
        }

        @Override
        public IJeiShapedRecipeBuilder define(char symbol, Ingredient ingredient) {
            if (key.put(symbol, ingredient) != null) throw new IllegalArgumentException("Symbol '" + symbol + "' defined twice");
            return this;
        }

        @Override
        public IJeiShapedRecipeBuilder pattern(String row) {
            if (!rows.isEmpty() && rows.get(0).length() != row.length()) {
                throw new IllegalArgumentException("Pattern rows must have the same width");
            }
            rows.add(row);
            return this;
        }

        @Override
        public CraftingRecipe build() {
            for (String row : rows) {
                for (char c : row.toCharArray()) {
                    if (c != ' ' && !key.containsKey(c)) throw new IllegalStateException("Undefined symbol '" + c + "'");
                }
            }
            ItemStack out = result instanceof SlotDisplay.ItemSlotDisplay display
                    ? new ItemStack(display.item().value()) : ItemStack.EMPTY;
            return new ShapedDisplayRecipe(category, List.copyOf(rows), Map.copyOf(key), out);
        }
    }

    /** A shaped crafting recipe JEI shows: pattern, keys and result; it matches like a shaped recipe. */
    public record ShapedDisplayRecipe(CraftingBookCategory category, List<String> pattern, Map<Character, Ingredient> key,
            ItemStack result) implements CraftingRecipe {
        @Override
        public boolean matches(CraftingInput input, Level level) {
            int w = pattern.get(0).length();
            int h = pattern.size();
            if (input.width() != w || input.height() != h) return false;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    char c = pattern.get(y).charAt(x);
                    ItemStack stack = input.getItem(x, y);
                    if (c == ' ' ? !stack.isEmpty() : !key.get(c).test(stack)) return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack assemble(CraftingInput input) {
            return result.copy();
        }

        /** Display-only: never serialized. */
        @Override
        public RecipeSerializer<? extends CraftingRecipe> getSerializer() {
            return null;
        }
    }

    /** Records Jade block providers and builds the tooltip of a block. */
    public static final class Jade implements IWailaClientRegistration {
        public record Registered(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        }

        public final List<Registered> blockProviders = new ArrayList<>();

        public void load(IWailaPlugin plugin) {
            plugin.registerClient(this);
        }

        @Override
        public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
            blockProviders.add(new Registered(provider, blockClass));
        }

        /** The lines Jade shows for the block at pos in the given (client) level. */
        public List<Component> tooltip(Level level, BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            BlockAccessor accessor = new BlockAccessor() {
                @Override
                public Level getLevel() {
                    return level;
                }

                @Override
                public BlockPos getPosition() {
                    return pos;
                }

                @Override
                public BlockState getBlockState() {
                    return state;
                }

                @Override
                public BlockEntity getBlockEntity() {
                    return blockEntity;
                }
            };
            List<Component> lines = new ArrayList<>();
            ITooltip tooltip = lines::add;
            IPluginConfig config = new IPluginConfig() {
            };
            // Every provider whose block class matches the block runs, in the order it was
            // registered, and each gets an empty config. Jade itself also sorts providers by
            // priority and lets its config switch them off, so the lines here can differ in order
            // or number from what Jade shows.
            for (Registered r : blockProviders) {
                if (r.blockClass().isInstance(state.getBlock())) r.provider().appendTooltip(tooltip, accessor, config);
            }
            return lines;
        }
    }
}
