/*
 * Builds a browser-like screen from fixed layout constants and the current width: a header, an
 * address bar with a Go chip, an info line, a wrapping grid of preset link chips and a footer.
 * Rendering and click hit-testing each compute the same positions on their own, so a layout change
 * must be made in both. Enter or the Go chip turns the address text into a URL through resolve,
 * while a chip opens its fixed URL, and both paths end in the platform's openUri. The OS cursor is
 * hidden on every frame, replaced by ComputerCursor's pointer, and restored in removed().
 */
package net.vellezo.fotogenic.client.computer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The in-game browser: an address bar plus a small grid of preset link chips (see
 * {@link #LINKS}). Anything typed or clicked is handed off to {@link Util#getPlatform()}'s
 * {@code openUri} (the user's default browser). Esc returns to the parent screen.
 */
public class BrowserScreen extends Screen {
    /**
     * These constants are shared by init, extractRenderState, linkRect and mouseClicked, so
     * changing one moves both what is drawn and what is clickable.
     */
    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int BAR_H = 20;
    private static final int GO_W = 44;
    private static final int GAP = 8;
    private static final int LINK_W = 92;
    private static final int LINK_H = 18;
    private static final int LINK_GAP = 8;

    /** Quick-launch targets, opened externally like a typed URL. */
    private record Link(String label, String url) {
    }

    /**
     * Array order sets chip order: entry i is placed by linkRect(i) when drawing and when
     * hit-testing.
     */
    private static final Link[] LINKS = {
            new Link("Google", "https://www.google.com"),
            new Link("CurseForge", "https://www.curseforge.com"),
            new Link("NeoForge", "https://neoforged.net"),
            new Link("Modrinth", "https://modrinth.com"),
    };

    /**
     * When null, onClose sets the screen to null, which leaves the GUI entirely.
     */
    private final @Nullable Screen parent;
    private EditBox address;

    public BrowserScreen(@Nullable Screen parent) {
        super(Component.translatable("fotogenic.computer.app.browser"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int barY = HEADER_H + 6;
        int fieldX = MARGIN + 6;
        // Fits the field inside the bar panel with a 6 px inset on each side; e.g. width 400 gives
        // a panel from 22 to 326 and a 292 px field from 28 to 320.
        int fieldW = width - MARGIN * 2 - GO_W - GAP - 12;
        address = new EditBox(font, fieldX, barY + 4, fieldW, 12, title);
        // No border because extractRenderState draws the panel and outline around it.
        address.setBordered(false);
        address.setMaxLength(2048);
        address.setHint(Component.translatable("fotogenic.computer.browser.address_hint"));
        addRenderableWidget(address);
        // Focused at once so typing goes into the address without a click.
        setFocused(address);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Runs on every frame, so the system cursor stays hidden while this screen shows.
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());
        graphics.text(font, title, MARGIN, (HEADER_H - 8) / 2, theme.text());

        // "Address bar": a panel holding the EditBox, plus the Go chip beside it.
        int barY = HEADER_H + 6;
        // The Go chip starts GAP to the right of this edge, at width - MARGIN - GO_W, the same x
        // that mouseClicked tests.
        int barRight = width - MARGIN - GO_W - GAP;
        graphics.fill(MARGIN, barY, barRight, barY + BAR_H, theme.panel());
        graphics.outline(MARGIN, barY, barRight - MARGIN, BAR_H, theme.buttonBorder());
        int goX = barRight + GAP;
        chip(graphics, theme, goX, barY, GO_W, BAR_H,
                Component.translatable("fotogenic.computer.browser.go"),
                inRect(mouseX, mouseY, goX, barY, GO_W, BAR_H));

        int infoY = barY + BAR_H + GAP;
        graphics.text(font, Component.translatable("fotogenic.computer.browser.opens_external"),
                MARGIN, infoY, theme.textMuted());

        int linksLabelY = infoY + 16;
        graphics.text(font, Component.translatable("fotogenic.computer.browser.links"),
                MARGIN, linksLabelY, theme.text());
        for (int i = 0; i < LINKS.length; i++) {
            int[] r = linkRect(i, linksLabelY);
            chip(graphics, theme, r[0], r[1], LINK_W, LINK_H,
                    Component.literal(LINKS[i].label()),
                    inRect(mouseX, mouseY, r[0], r[1], LINK_W, LINK_H));
        }

        footer(graphics, theme, Component.translatable("fotogenic.computer.browser.hint"));
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Drawn after super so the pointer sits above every widget.
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    /** Top-left of preset-link chip {@code index}, flowing left-to-right across as many rows as
     *  the window width needs. */
    private int[] linkRect(int index, int linksLabelY) {
        // The chips start 14 px below the "links" label.
        int top = linksLabelY + 14;
        // Counts chips that fit, with one trailing gap allowed; e.g. width 320 gives 284 / 100 = 2
        // per row, so chip 3 lands at column 1, row 1, at x 122. The max(1, ...) keeps a single
        // column on narrow windows and avoids dividing by zero below.
        int perRow = Math.max(1, (width - MARGIN * 2 + LINK_GAP) / (LINK_W + LINK_GAP));
        int col = index % perRow;
        int row = index / perRow;
        return new int[]{MARGIN + col * (LINK_W + LINK_GAP), top + row * (LINK_H + LINK_GAP)};
    }

    private void chip(GuiGraphicsExtractor graphics, ComputerTheme theme, int x, int y, int w, int h,
                      Component label, boolean hover) {
        graphics.fill(x, y, x + w, y + h, hover ? theme.buttonHover() : theme.button());
        graphics.outline(x, y, w, h, hover ? theme.buttonBorderHover() : theme.buttonBorder());
        // Centres vertically assuming 8 px tall text.
        graphics.centeredText(font, label, x + w / 2, y + (h - 8) / 2, theme.buttonText());
    }

    private void footer(GuiGraphicsExtractor graphics, ComputerTheme theme, Component hint) {
        int footY = height - FOOTER_H;
        graphics.fill(0, footY, width, height, theme.bar());
        int textY = footY + (FOOTER_H - 8) / 2;
        graphics.text(font, hint, 8, textY, theme.textMuted());
    }

    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: the right and bottom edges are outside, so adjacent chips never both
        // match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button opens anything; other buttons go straight to super.
        if (event.button() == 0) {
            int barY = HEADER_H + 6;
            int goX = width - MARGIN - GO_W;
            if (inRect(event.x(), event.y(), goX, barY, GO_W, BAR_H)) {
                go();
                return true;
            }
            // Must equal infoY + 16 from extractRenderState, or clicks would miss the drawn chips.
            int linksLabelY = barY + BAR_H + GAP + 16;
            for (int i = 0; i < LINKS.length; i++) {
                int[] r = linkRect(i, linksLabelY);
                if (inRect(event.x(), event.y(), r[0], r[1], LINK_W, LINK_H)) {
                    open(LINKS[i].url());
                    return true;
                }
            }
        }
        // Lets the EditBox take focus and place its cursor on clicks that hit no chip.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Handled before super so the EditBox never receives Enter.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            go();
            return true;
        }
        return super.keyPressed(event);
    }

    /** Opens whatever's in the address bar: URLs with a scheme are handed off as-is, a bare domain
     *  gets {@code https://}, and anything else becomes a Google search. */
    private void go() {
        String input = address.getValue().trim();
        // Blank or whitespace-only input opens nothing.
        if (!input.isEmpty()) {
            open(resolve(input));
        }
    }

    private static String resolve(String input) {
        if (input.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return input; // already a full URL with a scheme
        }
        if (!input.contains(" ") && input.contains(".") && !input.endsWith(".")) {
            return "https://" + input; // looks like a bare domain
        }
        // URL-encodes the query as UTF-8, so spaces become '+'.
        return "https://www.google.com/search?q="
                + URLEncoder.encode(input, StandardCharsets.UTF_8);
    }

    private void open(String url) {
        Util.getPlatform().openUri(url);
    }

    @Override
    public void onClose() {
        // Guards against a close before the screen was shown, when minecraft is not yet set.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void removed() {
        // Runs whenever this screen is replaced, including by the parent, so the system cursor
        // comes back.
        ComputerCursor.restore();
    }
}
