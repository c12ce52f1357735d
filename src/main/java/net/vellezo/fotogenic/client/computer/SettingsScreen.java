/*
 * Lets the player switch the computer's theme between dark and light, turn movable desktop icons
 * on or off, and reset the icon layout. Rendering and click handling both derive their positions
 * from rowY, firstButtonX, secondButtonX and inButton, so a layout change has to keep the two in
 * step. A click only writes the new value to ComputerTheme or ClientConfig. The next frame reads
 * those values back, so the highlighted choice follows without any state kept on the screen. As on
 * the other computer screens, the system cursor is hidden while drawing and restored on removal.
 */
package net.vellezo.fotogenic.client.computer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.vellezo.fotogenic.ClientConfig;

import org.jspecify.annotations.Nullable;

/** Shell preferences, stored in the client config. */
public class SettingsScreen extends Screen {

    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int ROW_H = 30;
    private static final int ROW_GAP = 6;
    private static final int BTN_W = 64;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 8;

    private final @Nullable Screen parent;

    public SettingsScreen(@Nullable Screen parent) {
        super(Component.translatable("fotogenic.computer.app.settings"));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        ComputerCursor.hide();

        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());
        graphics.text(font, title, MARGIN, 11, theme.text());

        choiceRow(graphics, theme, mouseX, mouseY, rowY(0),
                Component.translatable("fotogenic.computer.settings.appearance"),
                Component.translatable("fotogenic.computer.settings.theme.dark"),
                Component.translatable("fotogenic.computer.settings.theme.light"),
                theme.isDark());

        choiceRow(graphics, theme, mouseX, mouseY, rowY(1),
                Component.translatable("fotogenic.computer.settings.move_icons"),
                Component.translatable("fotogenic.computer.settings.on"),
                Component.translatable("fotogenic.computer.settings.off"),
                ClientConfig.movableIcons());

        actionRow(graphics, theme, mouseX, mouseY, rowY(2),
                Component.translatable("fotogenic.computer.settings.icon_layout"),
                Component.translatable("fotogenic.computer.settings.reset"));

        footer(graphics, theme, Component.translatable("fotogenic.computer.settings.hint"));

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private static int rowY(final int index) {
        // Rows start 4 px below the header and advance by 36 px. For example, index 1 gives 30 + 4
        // + 36 = 70, and index 2 gives 106.
        return HEADER_H + 4 + index * (ROW_H + ROW_GAP);
    }

    /** X of the right-hand (second) button of each row. */
    private int secondButtonX() {
        // For example, width 400 gives 400 - 22 - 8 - 64 = 306. The first button is then at 306 -
        // 8 - 64 = 234.
        return width - MARGIN - BTN_GAP - BTN_W;
    }

    private int firstButtonX() {
        return secondButtonX() - BTN_GAP - BTN_W;
    }

    private void choiceRow(final GuiGraphicsExtractor graphics, final ComputerTheme theme, final int mouseX, final int mouseY,
            final int rowY, final Component label, final Component first, final Component second,
            final boolean firstActive) {
        graphics.fill(MARGIN, rowY, width - MARGIN, rowY + ROW_H, theme.panel());
        graphics.text(font, label, MARGIN + 8, rowY + 11, theme.text());

        // The button is centered vertically in its row: (30 - 18) / 2 = 6 px from the row top.
        // mouseClicked repeats this offset for hit-testing.
        int btnY = rowY + (ROW_H - BTN_H) / 2;
        int firstX = firstButtonX();
        int secondX = secondButtonX();
        choiceButton(graphics, theme, firstX, btnY, first, firstActive, inButton(mouseX, mouseY, firstX, btnY));
        // The second button gets the negation of firstActive, so exactly one of the pair is shown
        // selected.
        choiceButton(graphics, theme, secondX, btnY, second, !firstActive, inButton(mouseX, mouseY, secondX, btnY));
    }

    /** A one-shot action row: a single right-aligned button with no selected state. */
    private void actionRow(final GuiGraphicsExtractor graphics, final ComputerTheme theme, final int mouseX, final int mouseY,
            final int rowY, final Component label, final Component action) {
        graphics.fill(MARGIN, rowY, width - MARGIN, rowY + ROW_H, theme.panel());
        graphics.text(font, label, MARGIN + 8, rowY + 11, theme.text());

        int btnY = rowY + (ROW_H - BTN_H) / 2;
        int x = secondButtonX();
        // The action button is never active, so only hovering highlights it.
        choiceButton(graphics, theme, x, btnY, action, false, inButton(mouseX, mouseY, x, btnY));
    }

    private void choiceButton(final GuiGraphicsExtractor graphics, final ComputerTheme theme, final int x, final int y,
            final Component label, final boolean active, final boolean hover) {
        // The fill marks both hover and selection, while only the outline marks selection, so a
        // selected button keeps its highlight without the mouse over it.
        graphics.fill(x, y, x + BTN_W, y + BTN_H, (active || hover) ? theme.buttonHover() : theme.button());
        graphics.outline(x, y, BTN_W, BTN_H, active ? theme.buttonBorderHover() : theme.buttonBorder());
        graphics.centeredText(font, label, x + BTN_W / 2, y + 5, theme.buttonText());
    }

    private void footer(final GuiGraphicsExtractor graphics, final ComputerTheme theme, final Component hint) {
        int footY = height - FOOTER_H + 7;
        graphics.fill(0, height - FOOTER_H, width, height, theme.bar());
        // The hint sits at x 8, the same inset the photo viewer footer uses.
        graphics.text(font, hint, 8, footY, theme.textMuted());
    }

    private static boolean inButton(final double mx, final double my, final int x, final int y) {
        // The range is half-open, so a button covers exactly BTN_W by BTN_H pixels.
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Only the left button is handled here; any other button, or a miss, falls through to
        // super.
        if (event.button() == 0) {
            int firstX = firstButtonX();
            int secondX = secondButtonX();

            // Each Y here has to match the btnY that choiceRow and actionRow compute for the same
            // row, or clicks would miss the drawn buttons.
            int appearanceY = rowY(0) + (ROW_H - BTN_H) / 2;
            if (inButton(event.x(), event.y(), firstX, appearanceY)) {
                ComputerTheme.set(ComputerTheme.DARK);
                return true;
            }
            if (inButton(event.x(), event.y(), secondX, appearanceY)) {
                ComputerTheme.set(ComputerTheme.LIGHT);
                return true;
            }

            int moveY = rowY(1) + (ROW_H - BTN_H) / 2;
            if (inButton(event.x(), event.y(), firstX, moveY)) {
                ClientConfig.setMovableIcons(true);
                return true;
            }
            if (inButton(event.x(), event.y(), secondX, moveY)) {
                ClientConfig.setMovableIcons(false);
                return true;
            }

            // Reset goes through the desktop when it is the parent; otherwise only the stored icon
            // positions are cleared.
            int resetY = rowY(2) + (ROW_H - BTN_H) / 2;
            // The reset button sits in the second-button column, matching where actionRow draws
            // it.
            if (inButton(event.x(), event.y(), secondX, resetY)) {
                if (parent instanceof DesktopScreen desktop) {
                    desktop.resetIconLayout();
                } else {
                    ClientConfig.resetIconPositions();
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        // The parent passed at construction, which may be null.
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        ComputerCursor.restore();
    }
}
