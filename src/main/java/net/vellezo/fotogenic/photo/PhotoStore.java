package net.vellezo.fotogenic.photo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.vellezo.fotogenic.FotoGenicMod;

/**
 * World-level store for shared photos: one file per photo name, in a
 * {@code fotogenic_photos} folder inside the save.
 */
public final class PhotoStore {

    public static final int CHUNK = 30000;

    private PhotoStore() {
    }

    /**
     * Created on every access so a new world needs no setup step; a failure is only logged, and
     * the later read or write then fails inside its own catch.
     */
    private static Path dir(MinecraftServer server) {
        Path d = server.getWorldPath(LevelResource.ROOT).resolve("fotogenic_photos");
        try {
            Files.createDirectories(d);
        } catch (IOException e) {
            FotoGenicMod.LOGGER.warn("Could not create photo store dir: {}", e.getMessage());
        }
        return d;
    }

    /** Keep the name from ever escaping the directory. */
    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static void save(MinecraftServer server, String name, byte[] bytes) {
        try {
            // Overwrites any photo stored under the same cleaned name, so "a b" and "a_b" share
            // one file.
            Files.write(dir(server).resolve(safe(name)), bytes);
        } catch (IOException e) {
            FotoGenicMod.LOGGER.warn("Could not save shared photo '{}': {}", name, e.getMessage());
        }
    }

    /** The photo's bytes, or null if it isn't on disk or can't be read. */
    public static byte[] load(MinecraftServer server, String name) {
        try {
            Path p = dir(server).resolve(safe(name));
            return Files.exists(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            // A read error is treated the same as a missing photo.
            return null;
        }
    }
}
