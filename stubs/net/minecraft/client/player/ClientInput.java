/* Stand-in for net.minecraft.client.player.ClientInput (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/** The movement keys held this tick and the move vector made from them. */
public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    /** Read and cleared by the mod through reflection under this name. */
    private Vec2 moveVector = Vec2.ZERO;
}
