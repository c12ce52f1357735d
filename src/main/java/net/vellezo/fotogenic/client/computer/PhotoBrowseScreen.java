/*
 * Lets the player pick one photo from a computer's SD cards and passes it, together with its card
 * index, to the ObjIntConsumer supplied by the caller. The CARDS view lists the cards, and the
 * GRID view pages through the opened card's thumbnails in the order stored on the card. The view,
 * openCard, photos and page fields carry this state between frames and input events. init sizes
 * the grid, refreshes the card snapshot and skips the list when exactly one card is present. The
 * screen does not close itself after a pick, so what follows is up to the callback.
 */
package net.vellezo.fotogenic.client.computer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.custom.SdCardItem;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Photo picker over the computer's inserted SD cards, drawn on the computer
 * wallpaper like GalleryScreen: a card list, then a paginated thumbnail grid;
 * clicking a photo hands it and the card index to the callback.
 */
public class PhotoBrowseScreen extends Screen {
    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int THUMB_W = 128;
    private static final int THUMB_H = 72;
    private static final int GAP = 12;
    private static final int ROW_H = 30;
    private static final int ROW_GAP = 6;
    private static final int BTN_W = 56;
    private static final int BTN_H = 18;

    private enum View {CARDS, GRID}

    private final @Nullable Screen parent;
    private final BlockPos pos;
    /**
     * Receives the clicked photo and the index of its card in this screen's snapshot.
     */
    private final ObjIntConsumer<PhotoData> onOpen;
    /**
     * Holds a copy of the computer's cards, cleared and refilled on each init.
     */
    private final List<ItemStack> cards = new ArrayList<>();

    private View view = View.CARDS;
    /**
     * Stays -1 until openCard runs. GRID is only reached through openCard, so this holds a valid
     * index whenever the grid is shown.
     */
    private int openCard = -1;
    private List<PhotoData> photos = List.of();
    private int columns = 1;
    private int rows = 1;
    private int page = 0;

    public PhotoBrowseScreen(@Nullable Screen parent, BlockPos pos, Component title,
                             ObjIntConsumer<PhotoData> onOpen) {
        super(title);
        this.parent = parent;
        this.pos = pos;
        this.onOpen = onOpen;
    }

    @Override
    protected void init() {
        int gridW = width - MARGIN * 2;
        int gridH = height - HEADER_H - FOOTER_H - MARGIN;
        // Uses the same sizing as the gallery: a 480 by 270 screen fits 3 columns by 2 rows.
        columns = Math.max(1, (gridW + GAP) / (THUMB_W + GAP));
        rows = Math.max(1, (gridH + GAP) / (THUMB_H + GAP));
        // A larger window fits more per page, so the page is kept within the new page count.
        page = Math.min(page, pageCount() - 1);
        // Local snapshot of the computer's inserted cards.
        cards.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
            cards.addAll(computer.getCards());
        }
        // A single card opens straight into its grid.
        if (view == View.CARDS && cards.size() == 1) openCard(0);
    }

    private int perPage() {
        return columns * rows;
    }

    private int pageCount() {
        // Rounds up with a minimum of one page, so the floorMod calls in keyPressed never divide
        // by zero.
        return Math.max(1, (photos.size() + perPage() - 1) / perPage());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   float partialTick) {
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());
        // There are only two views, so any view other than CARDS renders the grid.
        if (view == View.CARDS) renderCards(graphics, mouseX, mouseY);
        else renderGrid(graphics, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private void renderCards(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ComputerTheme theme = ComputerTheme.current();
        graphics.text(font, title, MARGIN, 11, theme.text());
        if (cards.isEmpty()) {
            graphics.centeredText(font, Component.translatable("gui.fotogenic.gallery.empty"),
                    width / 2, height / 2 - 4, theme.textMuted());
        }
        for (int i = 0; i < cards.size(); i++) {
            ItemStack card = cards.get(i);
            int rowY = HEADER_H + i * (ROW_H + ROW_GAP);
            graphics.fill(MARGIN, rowY, width - MARGIN, rowY + ROW_H, theme.panel());
            graphics.item(card, MARGIN + 6, rowY + (ROW_H - 16) / 2);
            graphics.text(font, card.getHoverName(), MARGIN + 28, rowY + 5, theme.text());
            graphics.text(font, Component.translatable("gui.fotogenic.gallery.card_photos",
                            SdCardItem.storedCount(card)), MARGIN + 28, rowY + 16, theme.textMuted());
            // Each row has only an Open button, flush with the right margin. mouseClicked computes
            // the same position.
            int openX = width - MARGIN - BTN_W;
            int btnY = rowY + (ROW_H - BTN_H) / 2;
            button(graphics, openX, btnY, Component.translatable("gui.fotogenic.gallery.open"),
                    inButton(mouseX, mouseY, openX, btnY));
        }
        footer(graphics, Component.translatable("gui.fotogenic.browse.cards_hint"));
    }

    private void renderGrid(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ComputerTheme theme = ComputerTheme.current();
        graphics.text(font, title, MARGIN, 11, theme.text());
        Component counter = photos.isEmpty()
                ? Component.translatable("gui.fotogenic.gallery.card_empty")
                : Component.translatable("gui.fotogenic.gallery.page", page + 1, pageCount(), photos.size());
        graphics.text(font, counter, MARGIN, 18, theme.textMuted());
        int first = page * perPage();
        // Draws at most perPage slots, starting at page * perPage, and stops at the end of the
        // list.
        for (int i = 0; i < perPage() && first + i < photos.size(); i++) {
            int col = i % columns;
            int row = i / columns;
            int x = MARGIN + col * (THUMB_W + GAP);
            int y = HEADER_H + row * (THUMB_H + GAP);
            boolean hover = mouseX >= x && mouseX < x + THUMB_W && mouseY >= y && mouseY < y + THUMB_H;
            graphics.fill(x - 2, y - 2, x + THUMB_W + 2, y + THUMB_H + 2,
                    hover ? theme.highlight() : theme.panel());
            // Thumbnails are looked up by screenshotName, the same key GalleryScreen uses.
            Identifier tex = PhotoTextures.getOrLoad(photos.get(first + i).screenshotName());
            graphics.blit(tex, x, y, x + THUMB_W, y + THUMB_H, 0, 1, 0, 1);
        }
        footer(graphics, Component.translatable("gui.fotogenic.browse.grid_hint"));
    }

    private void button(GuiGraphicsExtractor graphics, int x, int y, Component label, boolean hover) {
        ComputerTheme theme = ComputerTheme.current();
        graphics.fill(x, y, x + BTN_W, y + BTN_H, hover ? theme.buttonHover() : theme.button());
        graphics.outline(x, y, BTN_W, BTN_H, hover ? theme.buttonBorderHover() : theme.buttonBorder());
        graphics.centeredText(font, label, x + BTN_W / 2, y + 5, theme.buttonText());
    }

    private void footer(GuiGraphicsExtractor graphics, Component hint) {
        ComputerTheme theme = ComputerTheme.current();
        int footY = height - FOOTER_H + 7;
        graphics.fill(0, height - FOOTER_H, width, height, theme.bar());
        graphics.text(font, hint, 8, footY, theme.textMuted());
    }

    private static boolean inButton(double mx, double my, int x, int y) {
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.mouseClicked(event, doubleClick);
        if (view == View.CARDS) {
            for (int i = 0; i < cards.size(); i++) {
                int rowY = HEADER_H + i * (ROW_H + ROW_GAP);
                int openX = width - MARGIN - BTN_W;
                int btnY = rowY + (ROW_H - BTN_H) / 2;
                // A click on the button, or anywhere on the row's panel, opens that card.
                if (inButton(event.x(), event.y(), openX, btnY)
                        || (event.x() >= MARGIN && event.x() < width - MARGIN
                        && event.y() >= rowY && event.y() < rowY + ROW_H)) {
                    openCard(i);
                    return true;
                }
            }
            return super.mouseClicked(event, doubleClick);
        }
        int first = page * perPage();
        // Uses the same slot math as renderGrid, so a click hits the thumbnail drawn under it.
        // Because this screen does not reverse the photos, first + i is also the photo's position
        // in the card's stored list.
        for (int i = 0; i < perPage() && first + i < photos.size(); i++) {
            int col = i % columns;
            int row = i / columns;
            int x = MARGIN + col * (THUMB_W + GAP);
            int y = HEADER_H + row * (THUMB_H + GAP);
            if (event.x() >= x && event.x() < x + THUMB_W && event.y() >= y && event.y() < y + THUMB_H) {
                // openCard is the card index in this screen's snapshot. The screen stays open
                // after the callback returns.
                onOpen.accept(photos.get(first + i), openCard);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (view == View.GRID) {
            // Only the grid handles keys here. Other keys, and every key pressed on the card list,
            // fall through to the base screen.
            switch (event.key()) {
                case GLFW.GLFW_KEY_ESCAPE -> {
                    view = View.CARDS;
                    return true;
                }
                case GLFW.GLFW_KEY_RIGHT -> {
                    page = Math.floorMod(page + 1, pageCount());
                    return true;
                }
                case GLFW.GLFW_KEY_LEFT -> {
                    page = Math.floorMod(page - 1, pageCount());
                    return true;
                }
                default -> {
                }
            }
        }
        return super.keyPressed(event);
    }

    private void openCard(int index) {
        if (index < 0 || index >= cards.size()) return;
        openCard = index;
        // Copies the photos from the card's SD_CARD_DATA component, falling back to
        // SdCardData.EMPTY when the card has none. Unlike the gallery, the order is kept as
        // stored.
        photos = new ArrayList<>(cards.get(index)
                .getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos());
        page = 0;
        view = View.GRID;
    }

    @Override
    public void onClose() {
        // Goes back to the screen this one was opened from, or to no screen when parent is null.
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Pairs with the per-frame hide call in extractRenderState.
        ComputerCursor.restore();
    }
}
