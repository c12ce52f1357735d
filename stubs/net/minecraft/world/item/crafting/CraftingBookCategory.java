/* Stand-in for Minecraft's CraftingBookCategory (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
