/* Stand-in for NeoForge's ConfigurationScreen (stubs/: not the real host; neutral screen). */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/** The generic config screen; in this stand-in it is an empty screen with a title. */
public class ConfigurationScreen extends Screen {
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("fml.configuration.title"));
    }
}
