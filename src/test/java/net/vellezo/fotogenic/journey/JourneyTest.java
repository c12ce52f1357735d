package net.vellezo.fotogenic.journey;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.journey.JourneyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.vellezo.fotogenic.Config;
import net.vellezo.fotogenic.client.journey.JourneyGuideScreen;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.network.OpenJourneyGuidePayload;
import net.vellezo.fotogenic.network.ReportPhotoSubjectsPayload;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 6, jobs 1-3: discovering creatures, the journey guide and the /fotogenic guide command. */
class JourneyTest {
    /**
     * JUnit hands every test a new empty directory, and start() launches a new host in it, so no
     * test sees journey state left by another.
     */
    @TempDir
    Path gameDir;
    StandInHost host;

    @BeforeEach
    void start() {
        host = StandInLauncher.start(gameDir);
    }

    /**
     * Keys in the default namespace, so id("cow") equals the minecraft:cow key that shoot reads
     * from the entity registry.
     */
    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    @Test
    void photoWithGuideDiscoversCreatureAndKeepsBestFramedRecord() {
        // Slots 1 and 2 are filled so photos land in the free slots: the first in 0, the later two
        // in 3 and 4, which is where the assertions below read them.
        var inv = host.serverPlayer.getInventory();
        inv.setItem(1, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        inv.setItem(2, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        Mob cow = spawn(host, EntityType.COW, 0, 0, 5);

        shoot(host, 0.6f, cow);
        assertTrue(JourneyData.has(host.serverPlayer, id("cow")));
        assertEquals(List.of("journey.fotogenic.discovered(entity.minecraft.cow)"), messages(host.serverPlayer, true));
        // The player starts with no experience, so one discovery leaves exactly the per-creature
        // amount.
        assertEquals(Config.XP_PER_CREATURE.get(), host.serverPlayer.totalExperience);
        var first = inv.getItem(0).get(ModDataComponents.PHOTO_DATA.get());
        assertEquals("minecraft:cow", first.subject());
        assertEquals(first, JourneyData.records(host.serverPlayer).get(id("cow")));

        shoot(host, 0.3f, cow);   // worse framing: the record stays
        assertEquals(first, JourneyData.records(host.serverPlayer).get(id("cow")));
        shoot(host, 0.9f, cow);   // better framing: the newest photo becomes the record
        // The third photo sits in slot 4, as slots 1 and 2 were taken and slot 3 holds the second
        // shot.
        assertEquals(inv.getItem(4).get(ModDataComponents.PHOTO_DATA.get()), JourneyData.records(host.serverPlayer).get(id("cow")));
    }

    @Test
    void babiesMilestonesTrophyAndShotsWithoutGuide() {
        var player = host.serverPlayer;
        AgeableMob calf = spawn(host, EntityType.COW, 0, 0, 5);
        calf.setBaby(true);
        shoot(host, 0.5f, calf);                 // no guide: nothing is discovered
        assertTrue(JourneyData.get(player).isEmpty() && JourneyData.getBabies(player).isEmpty());

        // The guide is given only now, so the earlier shot counts for nothing.
        player.getInventory().setItem(8, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        host.runCommand("/fotogenic guide add *");
        // All ten catalogued species but the cow are known, so the calf shot makes the tenth,
        // which brings the milestone, the trade unlock and the completion message.
        host.runCommand("/fotogenic guide remove minecraft:cow");
        // Taken after the commands, so only what the shot adds is compared.
        int xp = player.totalExperience;
        shoot(host, 0.5f, calf);                 // the 10th creature: new species, milestone 10, whole catalogue
        assertEquals(Set.of(id("cow")), JourneyData.getBabies(player));
        assertEquals(List.of("journey.fotogenic.discovered(entity.minecraft.cow)"), messages(player, true));
        assertEquals(List.of("journey.fotogenic.trade_unlocked(item.fotogenic.camera_body)", "journey.fotogenic.dex_complete"),
                messages(player, false));
        // The calf also joins the baby set, yet the sum has no baby share and there is a single
        // overlay message: a new species is the one reward for that shot.
        assertEquals(xp + Config.XP_PER_CREATURE.get() + Config.XP_PER_MILESTONE.get(), player.totalExperience);
        assertTrue(player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(ModItems.MASTER_PHOTOGRAPHER_TROPHY.get())));

        host.runCommand("/fotogenic guide remove baby *");
        shoot(host, 0.5f, calf);                 // known species: the baby is the find
        // Index 1 because the first overlay message is still the cow discovery.
        assertEquals("journey.fotogenic.discovered_baby(entity.minecraft.cow)", messages(player, true).get(1));
        assertEquals(xp + Config.XP_PER_CREATURE.get() + Config.XP_PER_MILESTONE.get() + Config.XP_PER_BABY.get(), player.totalExperience);

        // A report for an unregistered species, sent straight to the server, must add no message,
        // so the overlay count stays at two.
        ClientPacketDistributor.sendToServer(new ReportPhotoSubjectsPayload(List.of(id("unicorn")), List.of(id("unicorn")), false, 1f));
        host.tick();
        assertEquals(2, messages(player, true).size());
    }

    @Test
    void guideOpensWithDiscoveriesAndItsListFiltersSearchesAndSelects() {
        var inv = host.serverPlayer.getInventory();
        inv.setItem(0, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        inv.setItem(2, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        // The zombie comes from the command and the cow from the shot, which gives progress 2 of
        // 10.
        host.runCommand("/fotogenic guide add minecraft:zombie");
        AgeableMob calf = spawn(host, EntityType.COW, 0, 0, 5);
        calf.setBaby(true);
        shoot(host, 0.7f, calf);

        host.use(InteractionHand.MAIN_HAND);
        // The last packet sent must be the open-guide payload; only after the next tick is the
        // screen open on the client.
        assertEquals(OpenJourneyGuidePayload.TYPE.id(), NetworkRegistry.sent().get(NetworkRegistry.sent().size() - 1).id());
        host.tick();
        assertInstanceOf(JourneyGuideScreen.class, host.minecraft.screen);
        List<DrawnText> texts = frame(host);
        assertEquals(List.of("???", "entity.minecraft.cow", "???", "???", "???", "???", "???", "???", "???", "entity.minecraft.zombie"), rows(texts));
        find(texts, "journey.fotogenic.progress(2, 10)");
        find(texts, "journey.fotogenic.best_shot");                                 // the cow's record photo
        find(texts, "journey.fotogenic.stat.baby(journey.fotogenic.baby.found)");

        click(host, find(texts, "journey.fotogenic.filter.hostile"));
        assertEquals(List.of("???", "???", "???", "???", "???", "entity.minecraft.zombie"), rows(frame(host)));
        // Rows are 14 high from a top of 70, so 70 + 5 * 14 + 3 = 143 lands inside the sixth row,
        // which is the zombie in the hostile list.
        click(host, texts.get(0).x(), 70 + 5 * 14 + 3);                            // the zombie row
        find(frame(host), "journey.fotogenic.stat.temperament(journey.fotogenic.temperament.hostile)");

        // The first frame's texts are reused, so the filter button and search box must not move
        // between frames.
        click(host, find(texts, "journey.fotogenic.filter.all"));
        click(host, find(texts, "journey.fotogenic.search_hint"));
        type(host, "CO");
        // During a search the unknown ??? rows are dropped as well, leaving only the cow.
        assertEquals(List.of("entity.minecraft.cow"), rows(frame(host)));
    }

    /** The list rows: texts drawn at the list's left edge below its top. */
    private static List<String> rows(List<DrawnText> texts) {
        // 28 and 70 must match the screen's list layout; the click above depends on the same top
        // of 70.
        return texts.stream().filter(t -> t.x() == 28 && t.y() >= 70).map(DrawnText::text).toList();
    }

    @Test
    void guideCommandChangesTheJourneyAndRefusesAsTheCodeSays() {
        // runCommand accepts the line with or without the leading slash, as the next call shows.
        assertEquals("commands.fotogenic.guide.add_one(entity.minecraft.cow)", host.runCommand("/fotogenic guide add minecraft:cow"));
        assertEquals("commands.fotogenic.guide.already(entity.minecraft.cow)", host.runCommand("fotogenic guide add minecraft:cow"));
        // A refused command comes back marked [failed], while already and not_present replies are
        // plain.
        assertEquals("[failed] commands.fotogenic.guide.not_catalogued(entity.minecraft.armor_stand)",
                host.runCommand("fotogenic guide add minecraft:armor_stand"));
        assertEquals("commands.fotogenic.guide.add_baby_one(entity.minecraft.pig)", host.runCommand("fotogenic guide add baby minecraft:pig"));
        assertEquals(Set.of(id("cow")), JourneyData.get(host.serverPlayer));
        assertEquals(Set.of(id("pig")), JourneyData.getBabies(host.serverPlayer));
        assertEquals("commands.fotogenic.guide.remove_one(entity.minecraft.cow)", host.runCommand("fotogenic guide remove minecraft:cow"));
        assertEquals("commands.fotogenic.guide.not_present(entity.minecraft.cow)", host.runCommand("fotogenic guide remove minecraft:cow"));
        // The cow was removed just before, so all ten species are added; the one baby left is the
        // pig.
        assertEquals("commands.fotogenic.guide.add_all(10)", host.runCommand("fotogenic guide add *"));
        assertEquals("commands.fotogenic.guide.remove_all_babies(1)", host.runCommand("fotogenic guide remove baby *"));
        assertEquals("commands.fotogenic.guide.remove_all(10)", host.runCommand("fotogenic guide remove *"));
        assertTrue(JourneyData.get(host.serverPlayer).isEmpty() && JourneyData.getBabies(host.serverPlayer).isEmpty());
    }

    @Test
    void guideCommandNeedsAPlayerAndGamemasterPermission() {
        StringBuilder out = new StringBuilder();
        // A source with no entity stands for the console, which the command must refuse.
        var console = new CommandSourceStack(null, c -> out.append(c.getString()), c -> out.append(c.getString()));
        assertThrows(Exception.class, () -> host.commands.execute("fotogenic guide add *", console));
        var player = new CommandSourceStack(host.serverPlayer, c -> out.append(c.getString()), c -> out.append(c.getString()));
        // Level 1 is below gamemaster level, so the node stays invisible and parsing fails.
        assertThrows(Exception.class, () -> host.commands.execute("fotogenic guide add *", player.withPermission(1)));
        assertTrue(JourneyData.get(host.serverPlayer).isEmpty());
        // Neither refusal may change the journey or send any feedback.
        assertEquals("", out.toString());
    }
}
