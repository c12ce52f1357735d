/*
 * Holds the mod's deferred registry of menu types under the fotogenic namespace, with entries for
 * the printer and recharge station menus. register must receive the mod event bus before the
 * holders' get() can return a MenuType.
 */
package net.vellezo.fotogenic.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All menu (container) types. */
public final class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "fotogenic");

    /**
     * IMenuTypeExtension.create hands the open-menu buffer to the factory, which is why each menu
     * has a constructor taking that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PrinterMenu>> PRINTER_MENU =
            MENU_TYPES.register("printer",
                    () -> IMenuTypeExtension.create(PrinterMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RechargeStationMenu>> RECHARGE_STATION_MENU =
            MENU_TYPES.register("recharge_station",
                    () -> IMenuTypeExtension.create(RechargeStationMenu::new));

    private ModMenuTypes() {}

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
