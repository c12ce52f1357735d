package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.Config;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.journey.JourneyCreatures;
import net.vellezo.fotogenic.journey.JourneyData;
import net.vellezo.fotogenic.journey.PhotoSubjectTracker;
import net.vellezo.fotogenic.villager.TechnicianParts;

/**
 * Client → Server: the subjects caught in a camera frame. When the player carries a Journey
 * Guide, a new type id is granted as a journey discovery. {@code attacker} is passed on to the
 * photograph trigger; bosses are detected here from the type id. Ids not on the entity registry
 * are ignored.
 */
public record ReportPhotoSubjectsPayload(List<Identifier> typeIds, List<Identifier> babyIds,
                                          boolean attacker, float framing)
        implements CustomPacketPayload {

    public static final Type<ReportPhotoSubjectsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "report_photo_subjects"));

    // Vanilla boss entity paths that satisfy the `boss_photo` advancement.
    private static final Set<String> BOSSES =
            Set.of("ender_dragon", "wither", "warden", "elder_guardian");

    public static final StreamCodec<ByteBuf, ReportPhotoSubjectsPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), ReportPhotoSubjectsPayload::typeIds,
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), ReportPhotoSubjectsPayload::babyIds,
            ByteBufCodecs.BOOL, ReportPhotoSubjectsPayload::attacker,
            ByteBufCodecs.FLOAT, ReportPhotoSubjectsPayload::framing,
            ReportPhotoSubjectsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ReportPhotoSubjectsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // The first registered subject is recorded with the frame's framing score.
            for (Identifier typeId : payload.typeIds()) {
                if (typeId != null && BuiltInRegistries.ENTITY_TYPE.containsKey(typeId)) {
                    PhotoSubjectTracker.record(player, typeId, payload.framing());
                    break;
                }
            }

            // A boss in frame satisfies `boss_photo` (rides the ModCriteria.EVENT trigger).
            for (Identifier typeId : payload.typeIds()) {
                if (typeId != null && typeId.getNamespace().equals("minecraft") && BOSSES.contains(typeId.getPath())) {
                    ModCriteria.EVENT.get().trigger(player, "boss_photo");
                    break;
                }
            }

            if (!hasJourneyGuide(player)) {
                ModCriteria.PHOTOGRAPH.get().trigger(player, JourneyData.get(player).size(), payload.attacker());
                return;
            }

            Identifier chosenCreature = null;
            List<Identifier> undiscovered = new ArrayList<>();
            for (Identifier typeId : payload.typeIds()) {
                if (typeId == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(typeId)) continue;
                if (!JourneyData.has(player, typeId)) undiscovered.add(typeId);
            }
            if (!undiscovered.isEmpty()) {
                Identifier pick = undiscovered.get(player.getRandom().nextInt(undiscovered.size()));
                if (JourneyData.discover(player, pick)) chosenCreature = pick;
            }

            Identifier firstNewBaby = null;
            for (Identifier babyId : payload.babyIds()) {
                if (babyId == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(babyId)) continue;
                if (JourneyData.discoverBaby(player, babyId) && firstNewBaby == null) firstNewBaby = babyId;
            }

            if (chosenCreature != null) {
                player.sendOverlayMessage(Component.translatable("journey.fotogenic.discovered",
                        nameOf(chosenCreature)));
                player.giveExperiencePoints(Config.XP_PER_CREATURE.get());
            } else if (firstNewBaby != null) {
                player.sendOverlayMessage(Component.translatable("journey.fotogenic.discovered_baby",
                        nameOf(firstNewBaby)));
                player.giveExperiencePoints(Config.XP_PER_BABY.get());
            }

            if (chosenCreature != null || firstNewBaby != null) {
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7f, 1.2f);
            }

            // Milestone trade unlock — fires once when the dex count matches a Technician trade
            // threshold, telling the player what just became available from Technician villagers.
            // Only creature discoveries advance the dex, so only those can hit a milestone.
            if (chosenCreature != null) {
                int count = JourneyData.get(player).size();
                for (TechnicianParts.Part part : TechnicianParts.PARTS) {
                    if (part.threshold() == count) {
                        ItemStack partStack = new ItemStack(part.item().get());
                        player.sendSystemMessage(Component.translatable("journey.fotogenic.trade_unlocked",
                                partStack.getHoverName()));
                        player.level().playSound(null, player.blockPosition(),
                                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.4f);
                        player.giveExperiencePoints(Config.XP_PER_MILESTONE.get());
                        break;
                    }
                }
            }

            // Final discovery completes the dex — award the trophy and fire the dex_complete event.
            // Checked with >= on every creature discovery rather than on an exact count.
            if (chosenCreature != null && JourneyData.get(player).size() >= JourneyCreatures.all().size()) {
                ItemStack trophy = new ItemStack(ModItems.MASTER_PHOTOGRAPHER_TROPHY.get());
                if (!player.addItem(trophy)) player.drop(trophy, false);
                player.sendSystemMessage(Component.translatable("journey.fotogenic.dex_complete"));
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                ModCriteria.EVENT.get().trigger(player, "dex_complete");
            }

            // Every reported photo fires the photograph trigger with the dex size and attacker flag.
            ModCriteria.PHOTOGRAPH.get().trigger(player, JourneyData.get(player).size(), payload.attacker());
        });
    }

    private static Component nameOf(Identifier typeId) {
        EntityType<?> type =
                BuiltInRegistries.ENTITY_TYPE.getValue(typeId);
        return type != null ? type.getDescription() : Component.literal(typeId.toString());
    }

    /** True when the player is carrying a Photo-Journey (offhand or anywhere in the main inventory). */
    private static boolean hasJourneyGuide(ServerPlayer player) {
        if (player.getOffhandItem().is(ModItems.JOURNEY_GUIDE.get())) return true;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(ModItems.JOURNEY_GUIDE.get())) return true;
        }
        return false;
    }
}
