/* Stand-in for Minecraft's SlotAccess (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Read / write access to one stack (e.g. the menu cursor). */
public interface SlotAccess {
    /** Puts the stack there; false when refused. */
    boolean set(ItemStack stack);
}
