/*
 * Opens the Journey guide on the client by replacing the current screen with a JourneyGuideScreen
 * built from discovered ids, baby ids and saved photo records.
 */
package net.vellezo.fotogenic.client.journey;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.vellezo.fotogenic.data.PhotoData;

/** Client entry point for opening the Journey guide. */
public final class JourneyGuideClient {
    private JourneyGuideClient() {}

    public static void open(List<Identifier> discovered, List<Identifier> babies, Map<Identifier, PhotoData> records) {
        // The screen copies both id lists into sets but keeps this records map itself.
        Minecraft.getInstance().setScreen(new JourneyGuideScreen(discovered, babies, records));
    }
}
