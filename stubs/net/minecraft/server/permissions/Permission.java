/* Stand-in for Minecraft's Permission (stubs/: not the real game; only what the mod calls). */
package net.minecraft.server.permissions;

/** A permission, granted from an operator level upward. */
public record Permission(String name, int level) {
}
