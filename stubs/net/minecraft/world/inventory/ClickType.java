/* Stand-in for Minecraft's ClickType (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.inventory;

/** Kind of slot click (AbstractContainerMenu.clicked). */
public enum ClickType {
    /** Plain click: button 0 = left, 1 = right. */
    PICKUP,
    /** Shift-click. */
    QUICK_MOVE,
    /** Number key: button = hotbar slot 0..8, or 40 for the offhand. */
    SWAP,
    /** Drop key over a slot: button 0 = one item, 1 = whole stack. */
    THROW
}
