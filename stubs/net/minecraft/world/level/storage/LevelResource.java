/* Stand-in for net.minecraft.world.level.storage.LevelResource (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.storage;

/** A place inside the world folder, as a relative path. */
public final class LevelResource {
    /** The world folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
