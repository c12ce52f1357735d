/* Stand-in for net.minecraft.server.MinecraftServer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The integrated server: one world folder, its one level (overworld) and its players. The
 * launcher makes it, adds the player to getPlayers() and calls tickServer() once per game tick.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this);
    }

    /** A path inside the world folder; ROOT is the folder itself. */
    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The players on this server; the launcher adds its player here. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** One game tick of every level. */
    public void tickServer() {
        overworld.tick();
    }
}
