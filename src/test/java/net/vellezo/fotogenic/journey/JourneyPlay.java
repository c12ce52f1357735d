package net.vellezo.fotogenic.journey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.network.ReportPhotoSubjectsPayload;
import net.vellezo.fotogenic.network.TakePhotoPayload;

/** What the journey, album and trade tests do as the player: spawn on the server, photos, shots, texts, messages. */
final class JourneyPlay {
    private JourneyPlay() {
    }

    /** A mob of the type at x, y, z on the server only; returns it. */
    static <T extends Mob> T spawn(StandInHost host, EntityType<T> type, double x, double y, double z) {
        T mob = type.create(host.serverLevel, EntitySpawnReason.COMMAND);
        mob.setPos(x, y, z);
        host.serverLevel.addFreshEntity(mob);
        return mob;
    }

    static ItemStack photo(net.minecraft.world.item.Item item, String subject, float aspect) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModDataComponents.PHOTO_DATA.get(), new PhotoData(subject + ".png", 1_700_000_000_000L, 1f, aspect).withSubject(subject));
        return stack;
    }

    /**
     * A shot, sent the way the camera's client code does once the frame is grabbed (the full shot
     * is the camera helper's): the subjects report built from the mobs in frame, then the photo;
     * then the tick in which the server receives them.
     */
    static void shoot(StandInHost host, float framing, Mob... inFrame) {
        List<Identifier> ids = new ArrayList<>();
        List<Identifier> babyIds = new ArrayList<>();
        Set<Identifier> seen = new HashSet<>();
        Set<Identifier> seenBaby = new HashSet<>();
        boolean attacker = false;
        for (Mob mob : inFrame) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
            if (id == null) continue;
            if (seen.add(id)) ids.add(id);
            if (mob.isBaby() && seenBaby.add(id)) babyIds.add(id);
            if (mob.swinging || (mob.isAggressive() && mob.getTarget() == host.serverPlayer)) attacker = true;
        }
        if (!ids.isEmpty() || !babyIds.isEmpty()) {
            ClientPacketDistributor.sendToServer(new ReportPhotoSubjectsPayload(ids, babyIds, attacker, framing));
        }
        ClientPacketDistributor.sendToServer(new TakePhotoPayload("shot.png", System.currentTimeMillis(), TakePhotoPayload.NO_TRIPOD));
        host.tick();
    }

    static DrawnText find(List<DrawnText> texts, String text) {
        return texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + texts));
    }

    static List<String> messages(Player player, boolean overlay) {
        return player.getReceivedMessages().stream().filter(m -> m.overlay() == overlay).map(m -> m.text().getString()).toList();
    }
}
