package net.vellezo.fotogenic.villager;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.neoforged.neoforge.registries.DeferredItem;
import net.vellezo.fotogenic.item.ModItems;

/**
 * Wares offered by the technician villager: camera parts and lenses, each with
 * a threshold and the one or two item costs of its trade.
 */
public final class TechnicianParts {

    public record Part(DeferredItem<Item> item,
                       int threshold,
                       ItemCost costA,
                       Optional<ItemCost> costB) {}

    /**
     * Unlike Part, the item type is a wildcard, so lenses registered as subclasses of Item fit
     * here without a cast.
     */
    public record LensTrade(DeferredItem<? extends Item> item,
                            int threshold,
                            ItemCost costA,
                            Optional<ItemCost> costB) {}

    /**
     * Always wraps b with Optional.of, so every entry built here has costB present, and a null b
     * throws at class initialisation.
     */
    private static Part part(DeferredItem<Item> item, int threshold, ItemCost a, ItemCost b) {
        return new Part(item, threshold, a, Optional.of(b));
    }

    /**
     * Same rule as part: costB is always present, and null is rejected.
     */
    private static LensTrade lens(DeferredItem<? extends Item> item, int threshold, ItemCost a, ItemCost b) {
        return new LensTrade(item, threshold, a, Optional.of(b));
    }

    /**
     * The eight camera parts, ordered by ascending threshold.
     */
    public static final List<Part> PARTS = List.of(
        part(ModItems.SD_CONTROLLER,   5,  new ItemCost(Items.COPPER_INGOT, 4),     new ItemCost(Items.REDSTONE, 4)),
        part(ModItems.CAMERA_BODY,     10, new ItemCost(Items.IRON_INGOT, 6),       new ItemCost(Items.COPPER_INGOT, 2)),
        part(ModItems.IMAGE_SENSOR,    20, new ItemCost(Items.AMETHYST_SHARD, 1),   new ItemCost(Items.REDSTONE, 4)),
        part(ModItems.MEMORY_BUS,      25, new ItemCost(Items.COPPER_INGOT, 3),     new ItemCost(Items.REDSTONE, 6)),
        part(ModItems.SHUTTER_ASSEMBLY,35, new ItemCost(Items.IRON_INGOT, 4),       new ItemCost(Items.AMETHYST_SHARD, 1)),
        part(ModItems.CACHE_MODULE,    45, new ItemCost(Items.AMETHYST_SHARD, 3),   new ItemCost(Items.REDSTONE, 6)),
        part(ModItems.LENS_MOUNT,      50, new ItemCost(Items.GOLD_INGOT, 2),       new ItemCost(Items.AMETHYST_SHARD, 2)),
        part(ModItems.FLASH_ARRAY,     75, new ItemCost(Items.DIAMOND, 1),          new ItemCost(Items.REDSTONE, 8))
    );

    /**
     * Lens wares. Four lenses plus the super-zoom, all bought with glass and
     * a second ingredient.
     */
    public static final List<LensTrade> LENSES = List.of(
        lens(ModItems.PRIME_LENS,     30, new ItemCost(Items.GLASS, 4),            new ItemCost(Items.GOLD_INGOT, 2)),
        lens(ModItems.ZOOM_LENS,      40, new ItemCost(Items.GLASS, 6),            new ItemCost(Items.COPPER_INGOT, 4)),
        lens(ModItems.MACRO_LENS,     55, new ItemCost(Items.GLASS, 5),            new ItemCost(Items.AMETHYST_SHARD, 2)),
        lens(ModItems.FISHEYE_LENS,   65, new ItemCost(Items.GLASS, 6),            new ItemCost(Items.AMETHYST_SHARD, 3)),
        lens(ModItems.SUPER_ZOOM_LENS,85, new ItemCost(Items.GLASS, 8),            new ItemCost(Items.GOLD_INGOT, 4))
    );

    /**
     * Holds only constants and lookups and is never instantiated.
     */
    private TechnicianParts() {}

    /** True if this item is one of the known part trades. */
    public static boolean isPart(Item item) {
        // Compares by identity against each resolved registry entry, which works because a
        // registered Item is a single instance. The deferred item is looked up on each call, so
        // this is only usable once registration has run. It is a linear scan over eight entries.
        for (Part p : PARTS) if (p.item().get() == item) return true;
        return false;
    }

    /** True if this item is one of the known lens trades. */
    public static boolean isLens(Item item) {
        for (LensTrade l : LENSES) if (l.item().get() == item) return true;
        return false;
    }
}
