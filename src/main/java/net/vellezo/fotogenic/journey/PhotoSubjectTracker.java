package net.vellezo.fotogenic.journey;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side: remembers the subject a player most recently shot, with its
 * framing, so the next photo can be attributed to that species.
 *
 * <p>Entries expire after {@value #MAX_AGE_TICKS} ticks. {@link #consume}
 * also clears the slot: one shot claims one subject.
 */
public final class PhotoSubjectTracker {

    /** A resolved subject: the species id and its recorded framing. */
    public record Shot(Identifier id, float framing) {}

    private record Entry(Identifier id, float framing, long gameTime) {}

    /**
     * There is one slot per player UUID. Recording again overwrites a slot that has not been
     * consumed.
     */
    private static final Map<UUID, Entry> RECENT = new ConcurrentHashMap<>();
    /** 10 seconds. */
    private static final long MAX_AGE_TICKS = 200L;

    private PhotoSubjectTracker() {}

    public static void record(ServerPlayer player, Identifier subject, float framing) {
        // A null subject leaves any earlier entry in place.
        if (subject == null) return;
        RECENT.put(player.getUUID(), new Entry(subject, framing, player.level().getGameTime()));
    }

    /**
     * Returns the subject + its recorded framing and clears the slot —
     * null if nothing was recorded or it's expired.
     */
    public static Shot consume(ServerPlayer player) {
        // The entry is removed before the age check, so an expired entry is also dropped.
        Entry e = RECENT.remove(player.getUUID());
        if (e == null) return null;
        // Example: recorded at tick 1000, it is still returned at 1200 (age 200) and returns null
        // from 1201 on.
        return player.level().getGameTime() - e.gameTime() <= MAX_AGE_TICKS
                ? new Shot(e.id(), e.framing())
                : null;
    }
}
