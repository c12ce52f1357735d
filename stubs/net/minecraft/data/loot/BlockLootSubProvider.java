/* Stand-in for Minecraft's BlockLootSubProvider (stubs/: not the real host; loot tables are kept as JSON). */
package net.minecraft.data.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** Block loot tables: generate() adds one table per known block (as JSON). */
public abstract class BlockLootSubProvider {
    private final Map<Block, JsonObject> tables = new LinkedHashMap<>();

    /**
     * All three arguments are dropped in this stub, while Minecraft keeps them in fields that
     * subclasses can read.
     */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
    }

    protected abstract void generate();

    /** The blocks this provider must give a table to, no more and no fewer. */
    protected abstract Iterable<Block> getKnownBlocks();

    protected void add(Block block, JsonObject table) {
        if (tables.putIfAbsent(block, table) != null) throw new IllegalStateException("Duplicate loot table for " + blockId(block));
    }

    protected void dropSelf(Block block) {
        add(block, createSingleItemTable(block, null));
    }

    /** Drops the block's item only when the property has the value. */
    protected <T extends Comparable<T>> JsonObject createSinglePropConditionTable(Block block, Property<T> property, T value) {
        JsonObject properties = new JsonObject();
        properties.addProperty(property.getName(), property.getName(value));
        JsonObject condition = new JsonObject();
        condition.addProperty("condition", "minecraft:block_state_property");
        condition.addProperty("block", blockId(block).toString());
        condition.add("properties", properties);
        return createSingleItemTable(block, condition);
    }

    /** Runs generate() and checks that exactly the known blocks got tables; keys are blocks/<name>. */
    public Map<Identifier, JsonObject> generateTables() {
        tables.clear();
        generate();
        Set<Block> known = new LinkedHashSet<>();
        getKnownBlocks().forEach(known::add);
        // In this stub every known block must have a table, whereas Minecraft skips blocks whose
        // feature flags are not enabled and blocks that have no loot table.
        for (Block block : known) {
            if (!tables.containsKey(block)) throw new IllegalStateException("Missing loot table for " + blockId(block));
        }
        Map<Identifier, JsonObject> out = new LinkedHashMap<>();
        tables.forEach((block, table) -> {
            if (!known.contains(block)) throw new IllegalStateException("Loot table for unknown block " + blockId(block));
            Identifier id = blockId(block);
            Identifier tableId = Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath());
            JsonObject copy = table.deepCopy();
            copy.addProperty("random_sequence", tableId.toString());
            out.put(tableId, copy);
        });
        return out;
    }

    private JsonObject createSingleItemTable(Block block, JsonObject entryCondition) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", BuiltInRegistries.ITEM.getKey(block.asItem()).toString());
        if (entryCondition != null) {
            JsonArray conditions = new JsonArray();
            conditions.add(entryCondition);
            entry.add("conditions", conditions);
        }
        JsonArray entries = new JsonArray();
        entries.add(entry);
        // This stub adds the survives_explosion condition for every block, while Minecraft leaves
        // it out for items in the explosion-resistant set given to the constructor.
        JsonObject survives = new JsonObject();
        survives.addProperty("condition", "minecraft:survives_explosion");
        JsonArray poolConditions = new JsonArray();
        poolConditions.add(survives);
        JsonObject pool = new JsonObject();
        pool.addProperty("bonus_rolls", 0.0);
        pool.add("conditions", poolConditions);
        pool.add("entries", entries);
        pool.addProperty("rolls", 1.0);
        JsonArray pools = new JsonArray();
        pools.add(pool);
        JsonObject table = new JsonObject();
        table.addProperty("type", "minecraft:block");
        table.add("pools", pools);
        return table;
    }

    private static Identifier blockId(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }
}
