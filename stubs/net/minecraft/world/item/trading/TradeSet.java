/* Stand-in for Minecraft's TradeSet (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.trading;

/** A data-driven set of trades, named by ResourceKey; the stand-in has no trade data. */
public final class TradeSet {
    private TradeSet() {
    }
}
