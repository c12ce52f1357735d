/*
 * Holds the edited SD card label in a local buffer that the constructor seeds, typed characters
 * and Backspace change, and each frame draws with a blinking caret. Enter sends the main-hand flag
 * and the trimmed text to the server as a RenameCardPayload, then closes the screen; Escape closes
 * without sending.
 */
package net.vellezo.fotogenic.client.card;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.network.RenameCardPayload;

import org.lwjgl.glfw.GLFW;

/**
 * A small one-box dialog for renaming the held SD card: type a label, Enter sends it to the
 * server, Escape cancels.
 */
public class RenameCardScreen extends Screen {
    /**
     * Caps only typed input in charTyped; the label passed to the constructor is appended as
     * given.
     */
    private static final int MAX_LABEL = 48;
    private static final int DIM = 0xA0000000;
    private static final int PANEL = 0xFF2B2B2B;
    private static final int BORDER = 0xFF555555;
    private static final int FIELD = 0xFF1A1A1A;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFFAAAAAA;

    /**
     * Sent as a boolean: true for the main hand, false for the off hand.
     */
    private final InteractionHand hand;
    private final StringBuilder buf = new StringBuilder();

    public RenameCardScreen(InteractionHand hand, String currentLabel) {
        super(Component.translatable("gui.fotogenic.sd_card.rename_title"));
        this.hand = hand;
        if (currentLabel != null) {
            buf.append(currentLabel);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, DIM);
        int panelW = 260;
        int panelH = 76;
        int px = (width - panelW) / 2;
        int py = (height - panelH) / 2;
        graphics.fill(px, py, px + panelW, py + panelH, PANEL);
        graphics.outline(px, py, panelW, panelH, BORDER);
        graphics.text(font, title, px + 10, py + 10, TEXT);

        int fieldX = px + 10;
        int fieldY = py + 26;
        int fieldW = panelW - 20;
        graphics.fill(fieldX, fieldY, fieldX + fieldW, fieldY + 16, FIELD);
        graphics.outline(fieldX, fieldY, fieldW, 16, BORDER);
        // Toggles every 500 ms, e.g. 1250 ms gives 2, which is even, so the underscore is shown.
        boolean caret = (System.currentTimeMillis() / 500L % 2L) == 0L;
        // Keeps only the leading text that fits the field less 8 px of padding, so a long label
        // loses its tail and the caret.
        String shown = font.plainSubstrByWidth(buf.toString() + (caret ? "_" : ""), fieldW - 8);
        graphics.text(font, Component.literal(shown), fieldX + 4, fieldY + 4, TEXT);

        graphics.text(font, Component.translatable("gui.fotogenic.sd_card.rename_hint"),
                px + 10, py + panelH - 16, MUTED);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Does not call super, so Escape is handled only by the case here.
        switch (event.key()) {
            case GLFW.GLFW_KEY_ESCAPE -> onClose();
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> commit();
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (buf.length() > 0) {
                    buf.setLength(buf.length() - 1);
                }
            }
            default -> {
            }
        }
        // Returns true for every key, so no key reaches anything else while the dialog is open.
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        String text = event.codepointAsString();
        // Stops appending once the buffer reaches MAX_LABEL, even in the middle of a multi-char
        // string.
        for (int i = 0; i < text.length() && buf.length() < MAX_LABEL; i++) {
            char ch = text.charAt(i);
            // Drops control characters below 32 and DEL (127).
            if (ch >= 32 && ch != 127) {
                buf.append(ch);
            }
        }
        return true;
    }

    private void commit() {
        ClientPacketDistributor.sendToServer(new RenameCardPayload(
                hand == InteractionHand.MAIN_HAND, buf.toString().trim()));
        onClose();
    }

    @Override
    public void onClose() {
        // Clearing the screen returns straight to the game rather than to a previous screen.
        minecraft.setScreen(null);
    }
}
