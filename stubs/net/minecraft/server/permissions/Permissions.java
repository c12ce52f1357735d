/* Stand-in for Minecraft's Permissions (stubs/: not the real game; only what the mod calls). */
package net.minecraft.server.permissions;

/** The permissions the mod checks. */
public class Permissions {
    /** Game-master commands (operator level 2). */
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands/gamemaster", 2);

    private Permissions() {
    }
}
