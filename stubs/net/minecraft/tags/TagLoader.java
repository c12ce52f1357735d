/* Stand-in for net.minecraft.tags.TagLoader (stubs/: not the real host; only what Holder.is(TagKey) needs). */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Reads a tag the way the game reads data tags: every {@code data/<namespace>/tags/<registry>/<path>.json}
 * in the loaded resources (the classpath), in order, adds its values, and one with {@code "replace": true}
 * first drops what came before. Values are plain ids (no {@code #tag} or optional entries).
 */
public final class TagLoader {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    /** The ids the tag holds (read on first use, then kept). */
    public static Set<Identifier> load(TagKey<?> tag) {
        return LOADED.computeIfAbsent(tag, TagLoader::read);
    }

    private static Set<Identifier> read(TagKey<?> tag) {
        String path = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().identifier().getPath()
                + "/" + tag.location().getPath() + ".json";
        Set<Identifier> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(path))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) ids.add(Identifier.parse(value.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
