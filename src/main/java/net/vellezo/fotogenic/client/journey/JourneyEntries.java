package net.vellezo.fotogenic.client.journey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.vellezo.fotogenic.journey.JourneyCreatures;

/**
 * Read-only view over the creatures in the Journey catalogue (as decided by
 * {@link JourneyCreatures}) and the entity registry.
 *
 * <p>Sorted by the rendered entity name.
 */
public final class JourneyEntries {
    private JourneyEntries() {}

    /** All catalogued creatures, sorted by rendered name. */
    public static List<EntityType<?>> catalogue() {
        List<EntityType<?>> out = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (isCatalogued(type)) {
                out.add(type);
            }
        }
        // The key is the localized name, so order follows the client's current language. List.sort
        // is stable, so equal names keep registry order.
        out.sort(Comparator.comparing(t -> t.getDescription().getString()));
        return out;
    }

    /** True iff {@code type} is worth filling a Journey row for. */
    public static boolean isCatalogued(EntityType<?> type) {
        return JourneyCreatures.isCatalogued(type);
    }

    public static Identifier idOf(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public static Component title(EntityType<?> type) {
        return type.getDescription();
    }

    /**
     * Optional flavour text. Looks up {@code journey.fotogenic.blurb.<ns>.<path>} so a
     * language can supply a per-creature line; otherwise a generic placeholder.
     */
    public static Component blurb(EntityType<?> type) {
        Identifier id = idOf(type);
        String key = "journey.fotogenic.blurb." + id.getNamespace() + "." + id.getPath();
        // I18n.exists checks the loaded language, so a creature without its own line gets the
        // generic text instead of a raw key.
        return I18n.exists(key)
                ? Component.translatable(key)
                : Component.translatable("journey.fotogenic.blurb.generic");
    }

    /** Default max-health for the stat display (0 if unknown). */
    public static float maxHealth(EntityType<?> type) {
        // Checked first so types with no default attribute supplier report 0 without ever calling
        // getSupplier.
        if (!DefaultAttributes.hasSupplier(type)) {
            return 0f;
        }
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        return supplier.hasAttribute(Attributes.MAX_HEALTH)
                ? (float) supplier.getValue(Attributes.MAX_HEALTH)
                : 0f;
    }

    /** Hostile vs passive label, derived from the mob category (no per-mob data needed). */
    public static Component temperament(EntityType<?> type) {
        // Only MONSTER counts as hostile; every other category reads as passive.
        // JourneyGuideScreen.isHostile applies the same rule, and its filter tabs rely on agreeing
        // with this label.
        boolean hostile = type.getCategory() == MobCategory.MONSTER;
        return Component.translatable(hostile
                ? "journey.fotogenic.temperament.hostile"
                : "journey.fotogenic.temperament.passive");
    }
}
