package net.vellezo.fotogenic.journey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.vellezo.fotogenic.data.PhotoData;

/**
 * The journey attachments on the player: {@link #JOURNEY_DISCOVERIES}
 * (discovered creatures), {@link #JOURNEY_BABIES} (collected baby species),
 * {@link #JOURNEY_RECORDS} and {@link #JOURNEY_RECORD_SCORES}. Each is
 * serialized and carried over on death via {@code copyOnDeath()}.
 */
public final class ModAttachments {

    /**
     * All journey attachment ids are registered under the fotogenic namespace.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "fotogenic");

    /**
     * The set is saved as a list. Decoding into a LinkedHashSet keeps list order and drops
     * duplicate ids. Encoding copies to a list in the set's iteration order.
     */
    public static final MapCodec<Set<Identifier>> DISCOVERED_CODEC =
            Identifier.CODEC.listOf()
                    .<Set<Identifier>>xmap(ids -> new LinkedHashSet<>(ids), List::copyOf)
                    .fieldOf("discovered");

    /** Permanent set of discovered creatures. */
    public static final Supplier<AttachmentType<Set<Identifier>>> JOURNEY_DISCOVERIES =
            ATTACHMENT_TYPES.register("journey_discoveries",
                    () -> AttachmentType.<Set<Identifier>>builder(() -> new LinkedHashSet<>())
                            .serialize(DISCOVERED_CODEC, s -> true)
                            .copyOnDeath()
                            .build());

    /**
     * Same shape as the discovered codec, under the "babies" key. The s -> true predicates save
     * these attachments even when empty.
     */
    public static final MapCodec<Set<Identifier>> BABIES_CODEC =
            Identifier.CODEC.listOf()
                    .<Set<Identifier>>xmap(ids -> new LinkedHashSet<>(ids), List::copyOf)
                    .fieldOf("babies");

    /** Permanent set of baby species the player has collected. */
    public static final Supplier<AttachmentType<Set<Identifier>>> JOURNEY_BABIES =
            ATTACHMENT_TYPES.register("journey_babies",
                    () -> AttachmentType.<Set<Identifier>>builder(() -> new LinkedHashSet<>())
                            .serialize(BABIES_CODEC, s -> true)
                            .copyOnDeath()
                            .build());

    /**
     * Decoded records are copied into a LinkedHashMap. Encoding passes the map through as is.
     */
    public static final MapCodec<Map<Identifier, PhotoData>> RECORDS_CODEC =
            Codec.unboundedMap(Identifier.CODEC, PhotoData.CODEC)
                    .<Map<Identifier, PhotoData>>xmap(m -> new LinkedHashMap<>(m), m -> m)
                    .fieldOf("records");

    /**
     * Per-species record: one photo per entity-type id, replaced by a new shot
     * only when its framing score is at least the stored one.
     */
    public static final Supplier<AttachmentType<Map<Identifier, PhotoData>>> JOURNEY_RECORDS =
            ATTACHMENT_TYPES.register("journey_records",
                    () -> AttachmentType.<Map<Identifier, PhotoData>>builder(() -> new LinkedHashMap<>())
                            .serialize(RECORDS_CODEC, m -> true)
                            .copyOnDeath()
                            .build());

    /**
     * Its keys should mirror JOURNEY_RECORDS. Only setRecord keeps the two maps in step.
     */
    public static final MapCodec<Map<Identifier, Float>> RECORD_SCORES_CODEC =
            Codec.unboundedMap(Identifier.CODEC, Codec.FLOAT)
                    .<Map<Identifier, Float>>xmap(LinkedHashMap::new, m -> m)
                    .fieldOf("record_scores");

    /**
     * The framing score of each species' current record, used by
     * {@code setRecord} to decide whether a new shot replaces it.
     */
    public static final Supplier<AttachmentType<Map<Identifier, Float>>> JOURNEY_RECORD_SCORES =
            ATTACHMENT_TYPES.register("journey_record_scores",
                    () -> AttachmentType.<Map<Identifier, Float>>builder(() -> new LinkedHashMap<>())
                            .serialize(RECORD_SCORES_CODEC, m -> true)
                            .copyOnDeath()
                            .build());

    private ModAttachments() {}

    /** Register the DeferredRegister on the MOD event bus. */
    public static void register(IEventBus modEventBus) {
        // Call this on the MOD bus during mod construction. The attachment suppliers only resolve
        // after registration.
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
