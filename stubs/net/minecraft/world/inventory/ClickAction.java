/* Stand-in for Minecraft's ClickAction (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.inventory;

/** Which mouse button a slot click used: PRIMARY = left, SECONDARY = right. */
public enum ClickAction {
    PRIMARY,
    SECONDARY
}
