/* Stand-in for Minecraft's PermissionCheck (stubs/: not the real game; only what the mod calls). */
package net.minecraft.server.permissions;

/** A test on a command source's operator level. */
public interface PermissionCheck {
    boolean check(int permissionLevel);

    /** Passes when the level reaches the permission's level. */
    record Require(Permission permission) implements PermissionCheck {
        @Override
        public boolean check(int permissionLevel) {
            return permissionLevel >= permission.level();
        }
    }
}
