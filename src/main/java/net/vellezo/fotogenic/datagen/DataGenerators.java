/*
 * Adds the mod's data providers when the client data run fires its gather event: a loot table
 * provider built from the block loot sub-provider, then recipe, block tag and item model
 * providers.
 */
package net.vellezo.fotogenic.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/** Adds the mod's data providers when the loader's data run gathers them. */
@EventBusSubscriber(modid = "fotogenic")
public class DataGenerators {
    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        // The loot provider gets an empty set of required tables and a single sub-provider entry,
        // which uses the block loot parameter set.
        event.createProvider((output, lookupProvider) -> new LootTableProvider(output, Set.of(),
                List.of(new LootTableProvider.SubProviderEntry(ModBlockLootTableProvider::new, LootContextParamSets.BLOCK)),
                lookupProvider));
        event.createProvider(ModRecipeProvider.Runner::new);
        event.createProvider(ModBlockTagsProvider::new);
        event.createProvider(ModItemModelProvider::new);
    }
}
