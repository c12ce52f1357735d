/* Stand-in for Minecraft's EntityType (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: how to make one, its category and size. The vanilla types below are
 * registered as minecraft:&lt;id&gt; in BuiltInRegistries.ENTITY_TYPE when this class loads: the
 * ones the mod names (player, armor_stand, marker, and the four bosses it names by id), the item
 * entity, and a few ordinary creatures so the journey catalogue has something to photograph.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<Marker> MARKER = register("marker", Marker::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC, 0.25F, 0.25F);

    public static final EntityType<AgeableMob> CHICKEN = register("chicken", AgeableMob::new, MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<AgeableMob> COW = register("cow", AgeableMob::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<AgeableMob> PIG = register("pig", AgeableMob::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Mob> ELDER_GUARDIAN = register("elder_guardian", Mob::new, MobCategory.MONSTER, 1.9975F, 1.9975F);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new, MobCategory.MONSTER, 16.0F, 8.0F);
    public static final EntityType<Mob> WARDEN = register("warden", Mob::new, MobCategory.MONSTER, 0.9F, 2.9F);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new, MobCategory.MONSTER, 0.9F, 3.5F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory,
                                                             MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), type);
        return type;
    }

    /** A new entity of this type in the level (not added to it); null for types made otherwise. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** "entity.ns.path" from the registered id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null ? id.toString() : "EntityType";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
