/* Stand-in for net.minecraft.network.protocol.Packet (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
