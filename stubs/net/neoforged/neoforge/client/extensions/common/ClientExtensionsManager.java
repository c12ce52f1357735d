/* Stand-in for NeoForge's client extensions registry (stubs/: not the real host; launcher plumbing). */
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/** Item to client extensions, filled by RegisterClientExtensionsEvent. */
public final class ClientExtensionsManager {
    private static final Map<Item, IClientItemExtensions> ITEMS = new LinkedHashMap<>();

    private ClientExtensionsManager() {
    }

    static void register(Item item, IClientItemExtensions extensions) {
        if (ITEMS.putIfAbsent(item, extensions) != null) {
            throw new IllegalStateException("Duplicate client item extensions for " + item);
        }
    }

    static IClientItemExtensions of(Item item) {
        return ITEMS.getOrDefault(item, IClientItemExtensions.DEFAULT);
    }

    public static Map<Item, IClientItemExtensions> items() {
        return Collections.unmodifiableMap(ITEMS);
    }
}
