/* Stand-in for Minecraft's TooltipDisplay (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.component;

/** Which tooltip parts are shown; the stand-in shows all. */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
