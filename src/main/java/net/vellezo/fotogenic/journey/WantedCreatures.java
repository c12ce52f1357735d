package net.vellezo.fotogenic.journey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * One wanted creature per Minecraft day, picked deterministically from the
 * creatures {@link JourneyCreatures} catalogues, bosses excluded. Derived from
 * the level's game time alone, with no persisted state.
 */
public final class WantedCreatures {

    /** Bosses are excluded from the wanted pool. */
    private static final Set<String> BOSSES =
            Set.of("ender_dragon", "wither", "warden", "elder_guardian");

    private WantedCreatures() {}

    /**
     * Today's wanted creature for this level's clock, or null when the pool
     * is empty. The pool is sorted by id, so the pick is stable for a day.
     */
    public static Identifier today(Level level) {
        // The pool is rebuilt from the registry on every call.
        List<Identifier> pool = sellablePool();
        if (pool.isEmpty()) return null;
        // This uses game time, not day time, so setting the clock does not change the pick.
        long day = level.getGameTime() / 24000L;
        // floorMod keeps the index in range. Example: a pool of 50 on day 73 picks index 23.
        return pool.get(Math.floorMod(day, pool.size()));
    }

    private static List<Identifier> sellablePool() {
        List<Identifier> ids = new ArrayList<>();
        for (EntityType<?> type : JourneyCreatures.all()) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Bosses are matched by path alone, so an entity with the same path in any namespace
            // is excluded too.
            if (id == null || BOSSES.contains(id.getPath())) continue;
            ids.add(id);
        }
        // Sorting by the full id string makes the order independent of registry order.
        ids.sort(Comparator.comparing(Identifier::toString));
        return ids;
    }
}
