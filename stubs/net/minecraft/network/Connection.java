/* Stand-in for net.minecraft.network.Connection (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network;

/** The connection a packet arrived on; the stand-in's one connection carries nothing. */
public class Connection {
}
