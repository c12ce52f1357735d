/* Stand-in for NeoForge's GatherDataEvent (stubs/: not the real host; only what the mod calls and the launcher's data run needs). */
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired on the mod bus by a data run: listeners add the data providers, the run then runs them. */
public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final List<DataProvider> providers = new ArrayList<>();

    protected GatherDataEvent(Path outputFolder, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.output = new PackOutput(outputFolder);
        this.lookupProvider = lookupProvider;
    }

    public <T extends DataProvider> T createProvider(DataProviderFromOutput<T> builder) {
        return addProvider(builder.apply(output));
    }

    public <T extends DataProvider> T createProvider(DataProviderFromOutputLookup<T> builder) {
        return addProvider(builder.create(output, lookupProvider));
    }

    public <T extends DataProvider> T addProvider(T provider) {
        providers.add(provider);
        return provider;
    }

    /** Runs every added provider, in order, and waits for their files; provider names must be unique. */
    public void runProviders() {
        Set<String> names = new HashSet<>();
        for (DataProvider provider : providers) {
            if (!names.add(provider.getName())) throw new IllegalStateException("Duplicate provider: " + provider.getName());
            provider.run(CachedOutput.NO_CACHE).join();
        }
    }

    /** The client data run (assets and data). */
    public static class Client extends GatherDataEvent {
        public Client(Path outputFolder, CompletableFuture<HolderLookup.Provider> lookupProvider) {
            super(outputFolder, lookupProvider);
        }
    }

    @FunctionalInterface
    public interface DataProviderFromOutput<T extends DataProvider> extends Function<PackOutput, T> {
    }

    @FunctionalInterface
    public interface DataProviderFromOutputLookup<T extends DataProvider> {
        T create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider);
    }
}
