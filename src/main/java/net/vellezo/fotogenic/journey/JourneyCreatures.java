package net.vellezo.fotogenic.journey;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * The catalogue of catchable creatures. An entity type is catalogued when it
 * has default attributes, except players and armor stands.
 */
public final class JourneyCreatures {

    private JourneyCreatures() {}

    public static boolean isCatalogued(EntityType<?> type) {
        // Players and armor stands also have default attributes, so they are excluded by type.
        return DefaultAttributes.hasSupplier(type)
                && type != EntityType.PLAYER
                && type != EntityType.ARMOR_STAND;
    }

    /** All registered entity types that are catalogued. */
    public static List<EntityType<?>> all() {
        List<EntityType<?>> out = new ArrayList<>();
        // The list follows registry iteration order and is rebuilt on every call.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (isCatalogued(type)) out.add(type);
        }
        return out;
    }

    /** Registry ids of every catalogued creature. */
    public static Set<Identifier> allIds() {
        // A LinkedHashSet keeps the order of all() and drops any duplicate id.
        Set<Identifier> ids = new LinkedHashSet<>();
        for (EntityType<?> type : all()) {
            ids.add(BuiltInRegistries.ENTITY_TYPE.getKey(type));
        }
        return ids;
    }
}
