/* Stand-in for FML's FMLPaths (stubs/: not the real host; only what the mod calls and the launcher needs). */
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Folders of the running game; the launcher sets the game directory first. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Resolves every path against the game directory and creates the folders. */
    public static void loadAbsolutePaths(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        for (FMLPaths path : values()) {
            path.absolute = path.relative.isEmpty() ? root : root.resolve(path.relative);
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Path get() {
        if (absolute == null) throw new IllegalStateException("FMLPaths used before the game directory was set");
        return absolute;
    }
}
