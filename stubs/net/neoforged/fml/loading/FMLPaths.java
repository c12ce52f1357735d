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

    /** One config path for the JVM, as in a game that runs in one folder: a link to the current game's. */
    private static Path configLink;

    /**
     * Resolves every path against the game directory and creates the folders. CONFIGDIR is a link
     * that a later start (another game directory, in tests) points at its own config folder, so a
     * path the mod resolved once (at class initialisation) follows it.
     */
    public static void loadAbsolutePaths(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        try {
            for (FMLPaths path : values()) {
                path.absolute = path.relative.isEmpty() ? root : root.resolve(path.relative);
                Files.createDirectories(path.absolute);
            }
            if (configLink == null) {
                Path linkDir = Files.createTempDirectory("standin-");
                linkDir.toFile().deleteOnExit();
                configLink = linkDir.resolve("config");
                configLink.toFile().deleteOnExit();
            }
            Files.deleteIfExists(configLink);
            Files.createSymbolicLink(configLink, CONFIGDIR.absolute);
            CONFIGDIR.absolute = configLink;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path get() {
        if (absolute == null) throw new IllegalStateException("FMLPaths used before the game directory was set");
        return absolute;
    }
}
