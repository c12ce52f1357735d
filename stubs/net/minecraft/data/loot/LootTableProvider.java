/* Stand-in for Minecraft's LootTableProvider (stubs/: not the real host; only what the mod calls). */
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.world.level.storage.loot.LootTable;

/** Runs its loot sub-providers and writes each table to data/<ns>/loot_table/<path>.json. */
public class LootTableProvider implements DataProvider {
    private final PackOutput output;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    /**
     * This stub ignores requiredTables and each entry's paramSet, while Minecraft checks the
     * generated tables against them and fails the run on a missing table or a validation problem.
     */
    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
            CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            for (SubProviderEntry entry : subProviders) {
                entry.provider().apply(lookup).generateTables().forEach((id, table) -> writes.add(DataProvider.saveStable(cache, table,
                        output.getOutputFolder(PackOutput.Target.DATA_PACK).resolve(id.getNamespace() + "/loot_table/" + id.getPath() + ".json"))));
            }
            return CompletableFuture.allOf(writes.toArray(new CompletableFuture[0]));
        });
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    /** One sub-provider (built from the registries) and the parameter set its tables use. */
    public record SubProviderEntry(Function<HolderLookup.Provider, ? extends BlockLootSubProvider> provider, ContextKeySet paramSet) {
    }
}
