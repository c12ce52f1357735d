/* Stand-in for Minecraft's DefaultAttributes (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/** Default attributes per living entity type (max health as in the game). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only these twelve types get defaults here, each with MAX_HEALTH alone. The game gives
        // every living type a full attribute set.
        put(EntityType.PLAYER, 20.0);
        put(EntityType.ARMOR_STAND, 20.0);
        put(EntityType.CHICKEN, 4.0);
        put(EntityType.COW, 10.0);
        put(EntityType.PIG, 10.0);
        put(EntityType.VILLAGER, 20.0);
        put(EntityType.ZOMBIE, 20.0);
        put(EntityType.SKELETON, 20.0);
        put(EntityType.ELDER_GUARDIAN, 80.0);
        put(EntityType.ENDER_DRAGON, 200.0);
        put(EntityType.WARDEN, 500.0);
        put(EntityType.WITHER, 300.0);
    }

    private DefaultAttributes() {
    }

    private static void put(EntityType<?> type, double maxHealth) {
        SUPPLIERS.put(type, AttributeSupplier.builder().add(Attributes.MAX_HEALTH, maxHealth).build());
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No default attributes for " + type);
        return supplier;
    }
}
