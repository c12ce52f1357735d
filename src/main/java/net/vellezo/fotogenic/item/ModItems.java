package net.vellezo.fotogenic.item;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.item.custom.ComputerBlockItem;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;
import net.vellezo.fotogenic.item.custom.FilmItem;
import net.vellezo.fotogenic.item.custom.FisheyeLensItem;
import net.vellezo.fotogenic.item.custom.JourneyGuideItem;
import net.vellezo.fotogenic.item.custom.MacroLensItem;
import net.vellezo.fotogenic.item.custom.PhotoAlbumItem;
import net.vellezo.fotogenic.item.custom.PhotoItem;
import net.vellezo.fotogenic.item.custom.PolaroidCameraItem;
import net.vellezo.fotogenic.item.custom.PrimeLensItem;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.item.custom.SuperZoomLensItem;
import net.vellezo.fotogenic.item.custom.ZoomLensItem;

/**
 * Item registry of the mod.
 */
public final class ModItems {
    /**
     * Entries exist only after register(IEventBus) has run and the registry event has fired.
     * Calling get() on any DeferredItem here before then fails.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fotogenic");

    // ── Lighting blocks ──

    /** Ring Light block item. */
    public static final DeferredItem<BlockItem> RING_LIGHT_ITEM = ITEMS.registerSimpleBlockItem(
            "ring_light", ModBlocks.RING_LIGHT);

    // ── Desktop + printer ──

    /** Computer block item. */
    public static final DeferredItem<ComputerBlockItem> COMPUTER_ITEM = ITEMS.registerItem("computer",
            props -> new ComputerBlockItem(ModBlocks.COMPUTER.get(), props),
            props -> props.useBlockDescriptionPrefix());

    /** Printer block item. */
    public static final DeferredItem<BlockItem> PRINTER_ITEM = ITEMS.registerSimpleBlockItem(
            "printer", ModBlocks.PRINTER);

    // ── Charging hardware ──

    /** Camera Recharge Station block item. */
    public static final DeferredItem<BlockItem> CAMERA_RECHARGE_STATION_ITEM = ITEMS.registerSimpleBlockItem(
            "camera_recharge_station", ModBlocks.CAMERA_RECHARGE_STATION);

    // The Tripod block item.
    public static final DeferredItem<BlockItem> TRIPOD_ITEM = ITEMS.registerSimpleBlockItem(
            "tripod", ModBlocks.TRIPOD);

    // ── Cameras ──

    /** Polaroid camera — 20 frames of durability. */
    public static final DeferredItem<PolaroidCameraItem> POLAROID_CAMERA = ITEMS.registerItem("polaroid_camera",
            PolaroidCameraItem::new, props -> props.durability(20));

    /** Digital camera. */
    public static final DeferredItem<DigitalCameraItem> DIGITAL_CAMERA = ITEMS.registerItem("digital_camera",
            DigitalCameraItem::new, props -> props.stacksTo(1));

    /** Journey Guide. See {@link JourneyGuideItem}. */
    public static final DeferredItem<JourneyGuideItem> JOURNEY_GUIDE = ITEMS.registerItem("journey_guide",
            JourneyGuideItem::new, props -> props.stacksTo(1));

    // ── Photos ──

    /** Photo — world photograph item, placeable as a block. */
    public static final DeferredItem<PhotoItem> PHOTO = ITEMS.registerItem("photo",
            props -> new PhotoItem(ModBlocks.PHOTO_BLOCK.get(), props),
            props -> props.stacksTo(64));

    /** Photo print — also placeable as a block. */
    public static final DeferredItem<PhotoItem> PHOTO_PRINT = ITEMS.registerItem("photo_print",
            props -> new PhotoItem(ModBlocks.PHOTO_BLOCK.get(), props),
            props -> props.stacksTo(64));

    // ── Materials + crafting components ──

    /** Photo Paper. Stacks to 64. */
    public static final DeferredItem<Item> PHOTO_PAPER = ITEMS.registerItem("photo_paper",
            Item::new, props -> props.stacksTo(64));

    /** Camera Body. */
    public static final DeferredItem<Item> CAMERA_BODY = ITEMS.registerItem("camera_body",
            Item::new, props -> props.stacksTo(16));

    /** Image Sensor. */
    public static final DeferredItem<Item> IMAGE_SENSOR = ITEMS.registerItem("image_sensor",
            Item::new, props -> props.stacksTo(16));

    /** Shutter Assembly. */
    public static final DeferredItem<Item> SHUTTER_ASSEMBLY = ITEMS.registerItem("shutter_assembly",
            Item::new, props -> props.stacksTo(16));

    /** Lens Mount. */
    public static final DeferredItem<Item> LENS_MOUNT = ITEMS.registerItem("lens_mount",
            Item::new, props -> props.stacksTo(16));

    /** SD Controller. */
    public static final DeferredItem<Item> SD_CONTROLLER = ITEMS.registerItem("sd_controller",
            Item::new, props -> props.stacksTo(16));

    /** Memory Bus. */
    public static final DeferredItem<Item> MEMORY_BUS = ITEMS.registerItem("memory_bus",
            Item::new, props -> props.stacksTo(16));

    /** Cache Module. */
    public static final DeferredItem<Item> CACHE_MODULE = ITEMS.registerItem("cache_module",
            Item::new, props -> props.stacksTo(16));

    /** Flash Array. */
    public static final DeferredItem<Item> FLASH_ARRAY = ITEMS.registerItem("flash_array",
            Item::new, props -> props.stacksTo(16));

    // ── Trophies, albums, collectibles ──

    /** Master Photographer Trophy — epic rarity, unstackable. */
    public static final DeferredItem<Item> MASTER_PHOTOGRAPHER_TROPHY = ITEMS.registerItem("master_photographer_trophy",
            Item::new, props -> props.stacksTo(1).rarity(Rarity.EPIC));

    /** Photo Album. See {@link PhotoAlbumItem}. */
    public static final DeferredItem<PhotoAlbumItem> PHOTO_ALBUM = ITEMS.registerItem("photo_album",
            PhotoAlbumItem::new, props -> props.stacksTo(1));

    /** Tripod head display item. */
    public static final DeferredItem<Item> TRIPOD_HEAD_DISPLAY = ITEMS.registerItem("tripod_head_display",
            Item::new);

    // ── Film ──

    /** Film — 20 frames of durability. {@link FilmItem}. */
    public static final DeferredItem<FilmItem> FILM = ITEMS.registerItem("film",
            FilmItem::new, props -> props.durability(20));

    // Lenses. {@link net.vellezo.fotogenic.item.custom.BaseLensItem} is the shared base.

    /** Zoom Lens. */
    public static final DeferredItem<ZoomLensItem> ZOOM_LENS = ITEMS.registerItem("zoom_lens",
            ZoomLensItem::new, props -> props.stacksTo(1));

    /** Super Zoom Lens. */
    public static final DeferredItem<SuperZoomLensItem> SUPER_ZOOM_LENS = ITEMS.registerItem("super_zoom_lens",
            SuperZoomLensItem::new, props -> props.stacksTo(1));

    /** Prime Lens. */
    public static final DeferredItem<PrimeLensItem> PRIME_LENS = ITEMS.registerItem("prime_lens",
            PrimeLensItem::new, props -> props.stacksTo(1));

    /** Macro Lens. */
    public static final DeferredItem<MacroLensItem> MACRO_LENS = ITEMS.registerItem("macro_lens",
            MacroLensItem::new, props -> props.stacksTo(1));

    /** Fisheye Lens. */
    public static final DeferredItem<FisheyeLensItem> FISHEYE_LENS = ITEMS.registerItem("fisheye_lens",
            FisheyeLensItem::new, props -> props.stacksTo(1));

    // ── SD (memory) cards ── SdCardItem.
    //   Standard          : capacity 32
    //   Iron              : capacity 64
    //   Dyed              : one per dye color of each tier; BLACK is the plain
    //                       card itself

    /** Default SD card (black). */
    public static final DeferredItem<SdCardItem> SD_CARD = ITEMS.registerItem("sd_card",
            props -> new SdCardItem(props, 32, SdCardItem.Tier.BASE),
            props -> props.stacksTo(1));
    /**
     * Iron tier of the plain card: capacity 64, against 32 for the standard card.
     */
    public static final DeferredItem<SdCardItem> IRON_SD_CARD = ITEMS.registerItem("iron_sd_card",
            props -> new SdCardItem(props, 64, SdCardItem.Tier.IRON),
            props -> props.stacksTo(1));

    /**
     * This must come after ITEMS, because static fields are initialized top to bottom and the
     * helper registers through ITEMS. The result has one entry per dye except BLACK, named like
     * "sd_card_red".
     */
    public static final Map<DyeColor, DeferredItem<SdCardItem>> DYED_SD_CARDS =
            registerDyedSdCards("sd_card", 32, SdCardItem.Tier.BASE);
    /**
     * Built by the same loop as DYED_SD_CARDS, so both maps have the same key set. upgradedCardFor
     * relies on that.
     */
    public static final Map<DyeColor, DeferredItem<SdCardItem>> DYED_IRON_SD_CARDS =
            registerDyedSdCards("iron_sd_card", 64, SdCardItem.Tier.IRON);

    /**
     * Runs during class initialization and registers one card per non-black DyeColor. Item names
     * are baseName + "_" + the dye's name.
     */
    private static Map<DyeColor, DeferredItem<SdCardItem>> registerDyedSdCards(
            String baseName, int capacity, SdCardItem.Tier tier) {
        EnumMap<DyeColor, DeferredItem<SdCardItem>> map =
                new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            // No "_black" item is ever registered. Every BLACK lookup has to resolve to the plain
            // card, as sdCardFor does.
            if (color == DyeColor.BLACK) continue; // BLACK == the plain card
            // capacity and tier are captured by the lambda, so every dyed card of a call shares
            // them.
            map.put(color, ITEMS.registerItem(baseName + "_" + color.getName(),
                    props -> new SdCardItem(props, capacity, tier),
                    props -> props.stacksTo(1)));
        }
        return map;
    }

    /** The registered card item of this tier with this dye. Unknown combos
     *  fall back to the plain card of the tier. */
    public static Item sdCardFor(
            DyeColor color, SdCardItem.Tier tier) {
        // Any tier other than IRON, including null, is treated as the standard tier.
        boolean iron = tier == SdCardItem.Tier.IRON;
        DeferredItem<SdCardItem> plain = iron ? IRON_SD_CARD : SD_CARD;
        // Needed because the dyed maps hold no BLACK entry.
        if (color == DyeColor.BLACK) return plain.get();
        DeferredItem<SdCardItem> dyed = (iron ? DYED_IRON_SD_CARDS : DYED_SD_CARDS).get(color);
        // A null color also lands here, since EnumMap.get(null) returns null. It falls back to the
        // plain card of the tier.
        return dyed != null ? dyed.get() : plain.get();
    }

    /** The iron counterpart of a card, preserving its color when it is one of
     *  the dyed standard cards; otherwise the plain iron card. */
    public static Item upgradedCardFor(Item baseCard) {
        // Compares registered item instances by identity over the non-black standard colors. The
        // plain card, an already-iron card, or any other item matches nothing and yields the plain
        // iron card.
        for (Map.Entry<DyeColor, DeferredItem<SdCardItem>> entry : DYED_SD_CARDS.entrySet()) {
            // Never null: both dyed maps are built from the same loop, so every standard color has
            // an iron counterpart.
            if (entry.getValue().get() == baseCard) return DYED_IRON_SD_CARDS.get(entry.getKey()).get();
        }
        return IRON_SD_CARD.get();
    }

    private ModItems() {
    }

    /**
     * Call once with the mod event bus, before registry events fire, or none of the items above
     * get registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
