package net.vellezo.fotogenic.journey;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.vellezo.fotogenic.data.PhotoData;

/**
 * Accessors for the per-player journey attachments. Every change writes a
 * fresh copy of the collection via {@code setData}.
 */
public final class JourneyData {

    private JourneyData() {}

    /** The live discovered set. */
    public static Set<Identifier> get(Player player) {
        // Don't mutate the returned set. Changes go through setData with a new copy, as the
        // methods below do.
        return player.getData(ModAttachments.JOURNEY_DISCOVERIES.get());
    }

    public static boolean has(Player player, Identifier typeId) {
        return get(player).contains(typeId);
    }

    /** Discover a species if new. Returns true when it was a first find. */
    public static boolean discover(Player player, Identifier typeId) {
        Set<Identifier> current = get(player);
        if (current.contains(typeId)) return false;
        // Copy, then set, so the attachment receives a new value. The previous set stays unchanged
        // for any holder.
        Set<Identifier> next = new LinkedHashSet<>(current);
        next.add(typeId);
        player.setData(ModAttachments.JOURNEY_DISCOVERIES.get(), next);
        return true;
    }

    /** Remove a single species. Returns true when it was present. */
    public static boolean remove(Player player, Identifier typeId) {
        Set<Identifier> current = get(player);
        if (!current.contains(typeId)) return false;
        Set<Identifier> next = new LinkedHashSet<>(current);
        next.remove(typeId);
        player.setData(ModAttachments.JOURNEY_DISCOVERIES.get(), next);
        return true;
    }

    /** Replace the discovered set wholesale. */
    public static void setAll(Player player, Set<Identifier> ids) {
        // The copy keeps later changes to the caller's set out of the attachment.
        player.setData(ModAttachments.JOURNEY_DISCOVERIES.get(), new LinkedHashSet<>(ids));
    }

    /** Wipe both the discovered creatures and the collected babies. */
    public static void clear(Player player) {
        // Records and record scores are left untouched.
        player.setData(ModAttachments.JOURNEY_DISCOVERIES.get(), new LinkedHashSet<>());
        player.setData(ModAttachments.JOURNEY_BABIES.get(), new LinkedHashSet<>());
    }

    /** The live collected-baby set. */
    public static Set<Identifier> getBabies(Player player) {
        return player.getData(ModAttachments.JOURNEY_BABIES.get());
    }

    /**
     * Collects a baby species if it is new. Returns true only on the first find.
     */
    public static boolean discoverBaby(Player player, Identifier typeId) {
        Set<Identifier> current = getBabies(player);
        if (current.contains(typeId)) return false;
        Set<Identifier> next = new LinkedHashSet<>(current);
        next.add(typeId);
        player.setData(ModAttachments.JOURNEY_BABIES.get(), next);
        return true;
    }

    /** Remove a single baby species. Returns true when it was present. */
    public static boolean removeBaby(Player player, Identifier typeId) {
        Set<Identifier> current = getBabies(player);
        if (!current.contains(typeId)) return false;
        Set<Identifier> next = new LinkedHashSet<>(current);
        next.remove(typeId);
        player.setData(ModAttachments.JOURNEY_BABIES.get(), next);
        return true;
    }

    /** Replace the baby set wholesale. */
    public static void setAllBabies(Player player, Set<Identifier> ids) {
        player.setData(ModAttachments.JOURNEY_BABIES.get(), new LinkedHashSet<>(ids));
    }

    /** Wipe the collected babies. */
    public static void clearBabies(Player player) {
        player.setData(ModAttachments.JOURNEY_BABIES.get(), new LinkedHashSet<>());
    }

    // ---- records (the player's photo of each species) ----

    /** The live record map: species id → the record photo. */
    public static Map<Identifier, PhotoData> records(Player player) {
        return player.getData(ModAttachments.JOURNEY_RECORDS.get());
    }

    /**
     * Store a record for {@code typeId} unless its {@code framing} is below the
     * score of the current record. An equal or higher framing replaces it.
     */
    public static void setRecord(Player player, Identifier typeId, PhotoData photo, float framing) {
        // Example: with a stored score of 0.6, a new 0.6 replaces the record and 0.59 does not. A
        // NaN framing fails the comparison, so it always replaces and is stored.
        Map<Identifier, Float> scores = player.getData(ModAttachments.JOURNEY_RECORD_SCORES.get());
        // A species without a record has an implicit -1 score, so its first
        // shot always becomes the record.
        if (framing < scores.getOrDefault(typeId, -1f)) return;

        // The record and its score are written by two separate setData calls. Both must stay in
        // step for the next comparison to hold.
        Map<Identifier, PhotoData> next = new LinkedHashMap<>(records(player));
        next.put(typeId, photo);
        player.setData(ModAttachments.JOURNEY_RECORDS.get(), next);

        Map<Identifier, Float> nextScores = new LinkedHashMap<>(scores);
        nextScores.put(typeId, framing);
        player.setData(ModAttachments.JOURNEY_RECORD_SCORES.get(), nextScores);
    }
}
