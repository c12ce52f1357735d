/*
 * Registers one creative-mode tab in the "fotogenic" namespace and fills it with the mod's items
 * in a fixed order. The tab is defined on a deferred register, which creates nothing until
 * register attaches it to the mod event bus. Item lookups sit inside the icon supplier and the
 * display callback, so ModItems entries are resolved only when the tab is built or shown. The
 * callback lists a camera preset to full damage, then lenses, plain and dyed SD cards, iron and
 * dyed iron cards, photo items, components, the trophy and block items.
 */
package net.vellezo.fotogenic.creativemodetab;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.SdCardItem;

public final class ModCreativeModeTabs {

    /**
     * Holds the tab definition until the bus fires registration; entries added here after that
     * point would not be registered.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fotogenic");

    /**
     * withTabsBefore puts this tab after the vanilla Combat tab in the creative menu ordering.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FOTOGENIC_TAB =
            CREATIVE_MODE_TABS.register("fotogenic_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.fotogenic.fotogenic_tab"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.POLAROID_CAMERA.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The camera is listed fully used, i.e. without charge
                        ItemStack emptyCamera = new ItemStack(ModItems.POLAROID_CAMERA.get());
                        // Setting damage equal to the stack's max damage leaves no durability, so
                        // the listed camera starts with nothing left; the max is read from the
                        // stack itself because getMaxDamage takes an ItemStack.
                        emptyCamera.setDamageValue(ModItems.POLAROID_CAMERA.get().getMaxDamage(emptyCamera));
                        output.accept(emptyCamera);
                        output.accept(ModItems.DIGITAL_CAMERA.get());
                        output.accept(ModItems.FILM.get());
                        output.accept(ModItems.ZOOM_LENS.get());
                        output.accept(ModItems.SUPER_ZOOM_LENS.get());
                        output.accept(ModItems.PRIME_LENS.get());
                        output.accept(ModItems.MACRO_LENS.get());
                        output.accept(ModItems.FISHEYE_LENS.get());
                        output.accept(ModItems.SD_CARD.get());

                        // Walks every DyeColor in enum order so the dyed cards always appear in
                        // the same order after the plain card.
                        for (DyeColor color : DyeColor.values()) {
                            DeferredItem<SdCardItem> dyed = ModItems.DYED_SD_CARDS.get(color);
                            // A color with no entry in the map is skipped instead of failing, so
                            // the map may cover only some colors.
                            if (dyed != null) {
                                output.accept(dyed.get());
                            }
                        }

                        output.accept(ModItems.IRON_SD_CARD.get());

                        // Same enum-order walk as the plain cards, placing dyed iron cards right
                        // after the plain iron card.
                        for (DyeColor color : DyeColor.values()) {
                            DeferredItem<SdCardItem> dyed = ModItems.DYED_IRON_SD_CARDS.get(color);
                            if (dyed != null) {
                                output.accept(dyed.get());
                            }
                        }

                        output.accept(ModItems.JOURNEY_GUIDE.get());
                        output.accept(ModItems.PHOTO_ALBUM.get());
                        output.accept(ModItems.PHOTO.get());
                        output.accept(ModItems.PHOTO_PRINT.get());
                        output.accept(ModItems.PHOTO_PAPER.get());
                        output.accept(ModItems.CAMERA_BODY.get());
                        output.accept(ModItems.IMAGE_SENSOR.get());
                        output.accept(ModItems.SHUTTER_ASSEMBLY.get());
                        output.accept(ModItems.LENS_MOUNT.get());
                        output.accept(ModItems.SD_CONTROLLER.get());
                        output.accept(ModItems.MEMORY_BUS.get());
                        output.accept(ModItems.CACHE_MODULE.get());
                        output.accept(ModItems.FLASH_ARRAY.get());
                        output.accept(ModItems.MASTER_PHOTOGRAPHER_TROPHY.get());
                        output.accept(ModItems.RING_LIGHT_ITEM.get());
                        output.accept(ModItems.TRIPOD_ITEM.get());
                        output.accept(ModItems.COMPUTER_ITEM.get());
                        output.accept(ModItems.PRINTER_ITEM.get());
                        output.accept(ModItems.CAMERA_RECHARGE_STATION_ITEM.get());
                    })
                    .build());

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ModCreativeModeTabs() {}

    /**
     * Must be called with the mod event bus during mod setup; without it the tab is never
     * registered and FOTOGENIC_TAB cannot be resolved.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
