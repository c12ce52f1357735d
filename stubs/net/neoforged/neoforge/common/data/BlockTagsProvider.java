/* Stand-in for NeoForge's BlockTagsProvider (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Block tags of one mod, written to data/<ns>/tags/block/<path>.json. */
public abstract class BlockTagsProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Map<Identifier, Set<Identifier>> tags = new LinkedHashMap<>();

    protected BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender tag(TagKey<Block> tag) {
        return new TagAppender(tags.computeIfAbsent(tag.location(), k -> new LinkedHashSet<>()));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(lookup -> {
            tags.clear();
            addTags(lookup);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            tags.forEach((tag, values) -> {
                JsonArray array = new JsonArray();
                values.forEach(v -> array.add(v.toString()));
                JsonObject json = new JsonObject();
                json.add("values", array);
                writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder(PackOutput.Target.DATA_PACK)
                        .resolve(tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json")));
            });
            return CompletableFuture.allOf(writes.toArray(new CompletableFuture[0]));
        });
    }

    @Override
    public String getName() {
        return "Block Tags: " + modId;
    }

    /** Adds blocks to one tag. */
    public static final class TagAppender {
        private final Set<Identifier> values;

        TagAppender(Set<Identifier> values) {
            this.values = values;
        }

        public TagAppender add(Block... blocks) {
            for (Block block : blocks) {
                Identifier id = BuiltInRegistries.BLOCK.getKey(block);
                if (id == null) throw new IllegalStateException("Unregistered block in tag");
                values.add(id);
            }
            return this;
        }
    }
}
