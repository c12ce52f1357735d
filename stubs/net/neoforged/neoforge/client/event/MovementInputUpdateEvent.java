/* Stand-in for NeoForge's MovementInputUpdateEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Posted after the client player's movement input is read; listeners may change it. */
public class MovementInputUpdateEvent extends Event {
    private final ClientInput input;

    public MovementInputUpdateEvent(Player player, ClientInput input) {
        this.input = input;
    }

    public ClientInput getInput() {
        return input;
    }
}
