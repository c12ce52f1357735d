/* Stand-in for Minecraft's LootTable (stubs/: not the real host; only the type the mod names). */
package net.minecraft.world.level.storage.loot;

/** A loot table; generated tables are kept as JSON by the data providers. */
public final class LootTable {
    private LootTable() {
    }
}
