/* Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.protocol.game;

/** The client side of the game connection (marker only). */
public interface ClientGamePacketListener {
}
