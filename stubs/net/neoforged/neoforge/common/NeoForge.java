/* Stand-in for NeoForge's NeoForge class (stubs/: not the real host; holds the game event bus). */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game bus: game and client events are posted here; mod-bus events go to the mod's bus. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
