/* Stand-in for Minecraft's TooltipFlag (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item;

/** How a tooltip is being shown. */
public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);

    /** True while Shift is held for the tooltip. */
    boolean hasShiftDown();

    record Default(boolean isAdvanced, boolean hasShiftDown) implements TooltipFlag {
    }
}
