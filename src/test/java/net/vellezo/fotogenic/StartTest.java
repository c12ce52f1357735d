/*
 * Starts the mod through the test launcher in a temporary game directory and checks what the
 * launch left behind. The first test counts the entries the mod put in each registry, then checks
 * the network payload count, menu screens, key mappings and the Jade and JEI plugin contents. The
 * second runs the guide command as typed text and checks its replies in translation-key form. Each
 * test starts its own host.
 */
package net.vellezo.fotogenic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.vellezo.fotogenic.block.custom.ComputerBlock;
import net.vellezo.fotogenic.block.custom.PrinterBlock;
import net.vellezo.fotogenic.block.custom.RingLightBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.menu.ModMenuTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the launcher loads the mod and everything it declares is registered. */
class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void launcherRegistersEverythingTheModDeclares() {
        StandInHost host = StandInLauncher.start(gameDir);
        // The map is keyed by registry key, and each count below is compared exactly, so adding or
        // removing one registration in any of these registries fails the test.
        var registered = host.mod.registered;
        assertEquals(6, registered.get(Registries.BLOCK).size());
        assertEquals(60, registered.get(Registries.ITEM).size());
        assertEquals(5, registered.get(Registries.BLOCK_ENTITY_TYPE).size());
        assertEquals(2, registered.get(Registries.MENU).size());
        // Fourteen matches the holders ModDataComponents creates: six through their own builders,
        // six through registerInt, plus aperture and flash, all on one deferred register.
        assertEquals(14, registered.get(Registries.DATA_COMPONENT_TYPE).size());
        assertEquals(2, registered.get(Registries.SOUND_EVENT).size());
        assertEquals(2, registered.get(Registries.RECIPE_SERIALIZER).size());
        assertEquals(1, registered.get(Registries.POINT_OF_INTEREST_TYPE).size());
        assertEquals(1, registered.get(Registries.VILLAGER_PROFESSION).size());
        assertEquals(4, registered.get(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).size());
        assertEquals(3, registered.get(Registries.TRIGGER_TYPE).size());
        // The digital camera is looked up by its namespaced id in the built-in item registry, so
        // this passes only if the deferred item resolved under the fotogenic namespace.
        assertTrue(BuiltInRegistries.ITEM.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("fotogenic", "digital_camera")) != null);

        assertEquals(26, NetworkRegistry.entries().size());
        assertTrue(host.mod.menuScreens.containsKey(ModMenuTypes.PRINTER_MENU.get()));
        assertTrue(host.mod.menuScreens.containsKey(ModMenuTypes.RECHARGE_STATION_MENU.get()));
        assertEquals(9, host.mod.keyMappings.size());
        // The Jade providers are compared as an ordered list of block classes, so registering them
        // in another order fails too.
        assertEquals(java.util.List.of(ComputerBlock.class, TripodBlock.class, PrinterBlock.class, RingLightBlock.class),
                host.mod.jade.blockProviders.stream().map(r -> r.blockClass()).toList());
        assertTrue(!host.mod.jei.recipes.isEmpty() && !host.mod.jei.infos.isEmpty() && !host.mod.jei.catalysts.isEmpty());
    }

    @Test
    void typedGuideCommandAnswersFromJourneyCommand() {
        StandInHost host = StandInLauncher.start(gameDir);
        String reply = host.runCommand("/fotogenic guide add minecraft:cow");
        // Replies come back as a translation key with its arguments in parentheses; the cow's id
        // shows up as its entity description key.
        assertEquals("commands.fotogenic.guide.add_one(entity.minecraft.cow)", reply);
        // For the wildcard form only the key and the opening parenthesis are checked, so its
        // arguments are not pinned down.
        assertTrue(host.runCommand("/fotogenic guide add *").startsWith("commands.fotogenic.guide.add_all("));
    }
}
