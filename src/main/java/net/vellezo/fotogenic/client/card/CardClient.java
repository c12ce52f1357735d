package net.vellezo.fotogenic.client.card;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/** Client hooks for the SD card. */
public final class CardClient {
    private CardClient() {
    }

    /** Opens the rename screen for the SD card in {@code hand}, pre-filled with its current label. */
    public static void openRename(InteractionHand hand, String currentLabel) {
        // Replaces any open screen. A null label starts the field empty.
        Minecraft.getInstance().setScreen(new RenameCardScreen(hand, currentLabel));
    }
}
