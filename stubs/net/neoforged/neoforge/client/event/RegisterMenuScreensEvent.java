/* Stand-in for NeoForge's RegisterMenuScreensEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Binds menu types to the screens the client opens for them (forwarded to MenuScreens). */
public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registered;

    public RegisterMenuScreensEvent(Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registered) {
        this.registered = registered;
    }

    public <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> factory) {
        if (registered.containsKey(menuType)) throw new IllegalStateException("Duplicate menu screen registration");
        registered.put(menuType, factory);
        MenuScreens.register(menuType, factory);
    }
}
