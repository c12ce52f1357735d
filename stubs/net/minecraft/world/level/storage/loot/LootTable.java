/* Stand-in for Minecraft's LootTable (stubs/: not the real host; tables are read from the JSON the mod's providers write). */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block loot table, kept as the JSON the data run writes. The launcher loads the mod's tables
 * from its resources once at start, as the game loads its data. Rolling one runs each pool whose
 * conditions hold: every roll picks, by weight, one of the item entries whose conditions hold. The conditions read
 * are survives_explosion (nothing explodes here, so it holds) and block_state_property.
 */
public final class LootTable {
    /** The table of a block that has none: it drops nothing. */
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private static final Map<Identifier, LootTable> LOADED = new HashMap<>();

    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** Replaces the loaded tables with these, keyed by table id (e.g. fotogenic:blocks/tripod). */
    public static void load(Map<Identifier, JsonObject> tables) {
        LOADED.clear();
        tables.forEach((id, table) -> LOADED.put(id, new LootTable(table)));
    }

    /** The loaded table with this id, or EMPTY. */
    public static LootTable get(Identifier id) {
        return LOADED.getOrDefault(id, EMPTY);
    }

    /** What one roll of this table gives for a broken block in {@code state}. */
    public List<ItemStack> getRandomItems(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (!json.has("pools")) {
            return drops;
        }
        for (JsonElement element : json.getAsJsonArray("pools")) {
            JsonObject pool = element.getAsJsonObject();
            if (!holds(pool, state)) {
                continue;
            }
            List<JsonObject> entries = new ArrayList<>();
            int totalWeight = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.get("type").getAsString().equals("minecraft:item")) {
                    throw new IllegalStateException("Loot entry type not read by the stand-in: " + entry.get("type"));
                }
                if (holds(entry, state)) {
                    entries.add(entry);
                    totalWeight += weight(entry);
                }
            }
            for (int roll = 0; roll < pool.get("rolls").getAsInt() && totalWeight > 0; roll++) {
                int pick = ThreadLocalRandom.current().nextInt(totalWeight);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        Identifier item = Identifier.parse(entry.get("name").getAsString());
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(item)));
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** True when every condition of the pool or entry holds for the state. */
    private static boolean holds(JsonObject owner, BlockState state) {
        if (!owner.has("conditions")) {
            return true;
        }
        for (JsonElement element : owner.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:survives_explosion" -> {
                }
                case "minecraft:block_state_property" -> {
                    JsonObject wanted = condition.getAsJsonObject("properties");
                    for (Property<?> property : state.getBlock().getStateDefinition().getProperties()) {
                        if (wanted.has(property.getName())
                                && !wanted.get(property.getName()).getAsString().equals(valueName(state, property))) {
                            return false;
                        }
                    }
                }
                default -> throw new IllegalStateException("Loot condition not read by the stand-in: " + condition);
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
