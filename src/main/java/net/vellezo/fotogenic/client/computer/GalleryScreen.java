/*
 * Shows the SD cards held by the computer block entity at pos and lets the player open or eject
 * one, page through its photos as 16:9 thumbnails, enlarge one, and send a print request to the
 * server. The View field decides which renderer and which click handler run, because
 * extractRenderState and mouseClicked both switch on it; keyPressed moves between the views. init
 * sizes the grid from the window, refreshes the card snapshot and follows an optional deep link
 * once. The render and click methods each compute the same layout separately, so they must change
 * together. Eject and print requests go to the server as payloads keyed by the block position.
 */
package net.vellezo.fotogenic.client.computer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.network.EjectCardPayload;
import net.vellezo.fotogenic.network.PrintPhotoPayload;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Gallery for the computer's inserted SD cards: a card list (open / eject),
 * a paginated thumbnail grid and an enlarged view with a print button,
 * drawn on top of the computer's wallpaper.
 */
public class GalleryScreen extends Screen {
    /**
     * Sizes are in GUI pixels. THUMB_W and THUMB_H give a 16:9 thumbnail, the same shape as the
     * enlarged view.
     */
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
    private static final int BTN_GAP = 8;

    /**
     * CARDS lists the inserted cards, GRID shows one page of the opened card's photos, and
     * ENLARGED shows photos.get(enlarged).
     */
    private enum View {CARDS, GRID, ENLARGED}

    private final @Nullable Screen parent;
    private final BlockPos pos;
    /**
     * Holds a copy of the computer's card list, taken in init. Indexes into this list are the card
     * indexes sent in EjectCardPayload.
     */
    private final List<ItemStack> displayCards = new ArrayList<>();

    private View view = View.CARDS;
    /**
     * Holds the opened card's photos in display order, which is the reverse of the card's order.
     * It stays empty until openCard runs.
     */
    private List<PhotoData> photos = List.of();
    /**
     * Thumbnails per row and per column are recomputed in init and never drop below 1, so perPage
     * is never zero.
     */
    private int columns = 1;
    private int rows = 1;
    private int page = 0;
    /**
     * Index into photos, not into the current page. openCard resets it to 0 and showRelative wraps
     * it.
     */
    private int enlarged = 0;
    /**
     * A negative value means no card is requested. targetPhoto is matched against screenshotName.
     * The request is dropped once followed, so a later init (a resize) does not follow it again.
     */
    private int targetCard;
    private final @Nullable String targetPhoto;

    /**
     * Opens on the card list with no deep link.
     */
    public GalleryScreen(@Nullable Screen parent, BlockPos pos) {
        this(parent, pos, -1, null);
    }

    /**
     * targetCard is a card index to open on the first init. targetPhoto is a screenshot name to
     * enlarge inside that card.
     */
    public GalleryScreen(@Nullable Screen parent, BlockPos pos, int targetCard, @Nullable String targetPhoto) {
        super(Component.translatable("fotogenic.computer.app.gallery"));
        this.parent = parent;
        this.pos = pos;
        this.targetCard = targetCard;
        this.targetPhoto = targetPhoto;
    }

    @Override
    protected void init() {
        // Each column takes THUMB_W plus one GAP, and adding one GAP to the width allows for the
        // last column having no gap after it. For example, a 480 by 270 screen gives gridW 436, so
        // columns = (436+12)/140 = 3. gridH is 196, so rows = (196+12)/84 = 2, giving 6 photos per
        // page.
        int gridW = width - MARGIN * 2;
        int gridH = height - HEADER_H - FOOTER_H - MARGIN;
        columns = Math.max(1, (gridW + GAP) / (THUMB_W + GAP));
        rows = Math.max(1, (gridH + GAP) / (THUMB_H + GAP));
        // A larger window fits more per page, so the page is kept within the new page count.
        page = Math.min(page, pageCount() - 1);
        // Local snapshot of the computer's inserted cards.
        displayCards.clear();
        Minecraft mc = Minecraft.getInstance();
        // If there is no level, or the block at pos is not a computer, the list stays empty and
        // the card view shows the empty message.
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
            displayCards.addAll(computer.getCards());
        }
        // Deep-link: open the requested card straight into its grid.
        if (view == View.CARDS && targetCard >= 0 && targetCard < displayCards.size()) {
            openCard(targetCard);
            targetCard = -1;
            // Land on the requested photo; stays on the grid when the photo is gone.
            if (targetPhoto != null) {
                // Searches the reversed list by name, so enlarged becomes the display index of the
                // first matching photo.
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).screenshotName().equals(targetPhoto)) {
                        enlarged = i;
                        view = View.ENLARGED;
                        break;
                    }
                }
            }
        }
    }

    private List<ItemStack> cards() {
        return displayCards;
    }

    private int perPage() {
        return columns * rows;
    }

    private int pageCount() {
        // Rounds up, with a minimum of one page. For example, 13 photos at 6 per page gives
        // (13+5)/6 = 3 pages, and 0 photos still gives 1.
        return Math.max(1, (photos.size() + perPage() - 1) / perPage());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Runs every frame before anything is drawn. The cursor is drawn last, after super, so it
        // sits above anything the base screen extracts.
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());

        switch (view) {
            case CARDS -> renderCards(graphics, mouseX, mouseY);
            case GRID -> renderGrid(graphics, mouseX, mouseY);
            case ENLARGED -> renderEnlarged(graphics, mouseX, mouseY);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private void renderCards(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ComputerTheme theme = ComputerTheme.current();
        List<ItemStack> cards = cards();
        graphics.text(font, title, MARGIN, 11, theme.text());
        if (cards.isEmpty()) {
            graphics.centeredText(font, Component.translatable("gui.fotogenic.gallery.empty"),
                    width / 2, height / 2 - 4, theme.textMuted());
        }
        for (int i = 0; i < cards.size(); i++) {
            ItemStack card = cards.get(i);
            // Rows stack down from HEADER_H, ROW_H + ROW_GAP = 36 pixels apart, so card i starts
            // at y = 30 + 36i. clickCards uses the same formula.
            int rowY = HEADER_H + i * (ROW_H + ROW_GAP);
            graphics.fill(MARGIN, rowY, width - MARGIN, rowY + ROW_H, theme.panel());
            graphics.item(card, MARGIN + 6, rowY + (ROW_H - 16) / 2);
            graphics.text(font, card.getHoverName(), MARGIN + 28, rowY + 5, theme.text());
            graphics.text(font, Component.translatable("gui.fotogenic.gallery.card_photos",
                            SdCardItem.storedCount(card)), MARGIN + 28, rowY + 16, theme.textMuted());
            // Eject sits flush with the right margin and Open sits one BTN_GAP to its left. Both
            // are centred vertically, 6 pixels below the top of the row.
            int ejectX = width - MARGIN - BTN_W;
            int openX = ejectX - BTN_GAP - BTN_W;
            int btnY = rowY + (ROW_H - BTN_H) / 2;
            button(graphics, openX, btnY, Component.translatable("gui.fotogenic.gallery.open"),
                    inButton(mouseX, mouseY, openX, btnY));
            button(graphics, ejectX, btnY, Component.translatable("gui.fotogenic.gallery.eject"),
                    inButton(mouseX, mouseY, ejectX, btnY));
        }
        footer(graphics, Component.translatable("gui.fotogenic.gallery.cards_hint"));
    }

    private void renderGrid(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ComputerTheme theme = ComputerTheme.current();
        graphics.text(font, title, MARGIN, 11, theme.text());
        Component counter = photos.isEmpty()
                ? Component.translatable("gui.fotogenic.gallery.card_empty")
                : Component.translatable("gui.fotogenic.gallery.page", page + 1, pageCount(), photos.size());
        graphics.text(font, counter, MARGIN, 18, theme.textMuted());
        // Index of the first photo on this page. The loop stops early on a last page that is only
        // partly filled.
        int first = page * perPage();
        for (int i = 0; i < perPage() && first + i < photos.size(); i++) {
            // Slots fill left to right, then top to bottom. clickGrid maps a click back to a slot
            // with the same math.
            int col = i % columns;
            int row = i / columns;
            int x = MARGIN + col * (THUMB_W + GAP);
            int y = HEADER_H + row * (THUMB_H + GAP);
            boolean hover = mouseX >= x && mouseX < x + THUMB_W && mouseY >= y && mouseY < y + THUMB_H;
            graphics.fill(x - 2, y - 2, x + THUMB_W + 2, y + THUMB_H + 2,
                    hover ? theme.highlight() : theme.panel());
            Identifier tex = PhotoTextures.getOrLoad(photos.get(first + i).screenshotName());
            graphics.blit(tex, x, y, x + THUMB_W, y + THUMB_H, 0, 1, 0, 1);
        }
        footer(graphics, Component.translatable("gui.fotogenic.gallery.hint"));
    }

    private void renderEnlarged(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Fits a 16:9 frame under the header, with the width capped by the side margins or by the
        // free height times 16/9. At 480 by 270 this gives w = min(436, 218*16/9 = 387) = 387 and
        // h = 217, centred at (46, 26).
        int w = Math.min(width - MARGIN * 2, (height - HEADER_H - MARGIN) * 16 / 9);
        int h = w * 9 / 16;
        int x = (width - w) / 2;
        int y = (height - h) / 2;
        graphics.fill(x - 3, y - 3, x + w + 3, y + h + 3, ComputerTheme.current().panel());
        // photos is never empty here, because ENLARGED is only reached by clicking an existing
        // thumbnail or by a deep-link match.
        Identifier tex = PhotoTextures.getOrLoad(photos.get(enlarged).screenshotName());
        graphics.blit(tex, x, y, x + w, y + h, 0, 1, 0, 1);
        graphics.text(font, Component.translatable("gui.fotogenic.gallery.photo",
                        enlarged + 1, photos.size()), MARGIN, 11, ComputerTheme.current().text());
        // "Print" asks the server to print the enlarged photo.
        int printX = printButtonX();
        int printY = printButtonY();
        button(graphics, printX, printY, Component.translatable("gui.fotogenic.gallery.print"),
                inButton(mouseX, mouseY, printX, printY));
        footer(graphics, Component.translatable("gui.fotogenic.gallery.enlarged_hint"));
    }

    /**
     * The Print button sits in the top-right corner of the header. The render and click code both
     * read these two methods, so the button and its hit box stay aligned.
     */
    private int printButtonX() {
        return width - MARGIN - BTN_W;
    }

    private int printButtonY() {
        return 6;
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

    /**
     * The test treats the right and bottom edges as exclusive, which matches the area that button
     * fills.
     */
    private static boolean inButton(double mx, double my, int x, int y) {
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks with buttons other than the left go straight to the base screen. In ENLARGED
        // every left click is consumed, either by printing or by stepping to another photo.
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.mouseClicked(event, doubleClick);
        return switch (view) {
            case CARDS -> clickCards(event);
            case GRID -> clickGrid(event);
            case ENLARGED -> {
                clickEnlarged(event);
                yield true;
            }
        };
    }

    private void printEnlarged() {
        if (photos.isEmpty()) return;
        // Sends the block position together with the whole PhotoData of the enlarged photo.
        ClientPacketDistributor.sendToServer(new PrintPhotoPayload(pos, photos.get(enlarged)));
    }

    private boolean clickCards(MouseButtonEvent event) {
        List<ItemStack> cards = cards();
        for (int i = 0; i < cards.size(); i++) {
            int rowY = HEADER_H + i * (ROW_H + ROW_GAP);
            int ejectX = width - MARGIN - BTN_W;
            int openX = ejectX - BTN_GAP - BTN_W;
            int btnY = rowY + (ROW_H - BTN_H) / 2;
            if (inButton(event.x(), event.y(), openX, btnY)) {
                openCard(i);
                return true;
            }
            if (inButton(event.x(), event.y(), ejectX, btnY)) {
                // Returning true right after the removal ends the loop, so the loop never reads
                // past the shortened list. Rows below the ejected card move up one index.
                ClientPacketDistributor.sendToServer(new EjectCardPayload(pos, i));
                // Keep the local snapshot in step with the ejected card.
                displayCards.remove(i);
                return true;
            }
        }
        return super.mouseClicked(event, false);
    }

    private boolean clickGrid(MouseButtonEvent event) {
        int first = page * perPage();
        for (int i = 0; i < perPage() && first + i < photos.size(); i++) {
            int col = i % columns;
            int row = i / columns;
            int x = MARGIN + col * (THUMB_W + GAP);
            int y = HEADER_H + row * (THUMB_H + GAP);
            if (event.x() >= x && event.x() < x + THUMB_W && event.y() >= y && event.y() < y + THUMB_H) {
                // Converts the slot back to an index into the full photo list.
                enlarged = first + i;
                view = View.ENLARGED;
                return true;
            }
        }
        return super.mouseClicked(event, false);
    }

    private void clickEnlarged(MouseButtonEvent event) {
        if (inButton(event.x(), event.y(), printButtonX(), printButtonY())) {
            printEnlarged();
            return;
        }
        // Clicking the left half steps back one photo, the right half forward.
        showRelative(event.x() < width / 2.0 ? -1 : 1);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        switch (view) {
            case GRID -> {
                // ESC in the grid returns to the card list instead of closing the screen. The
                // arrow keys turn pages and wrap around, so Left on the first page goes to the
                // last page.
                return switch (event.key()) {
                    case GLFW.GLFW_KEY_ESCAPE -> {
                        view = View.CARDS;
                        yield true;
                    }
                    case GLFW.GLFW_KEY_RIGHT -> {
                        page = Math.floorMod(page + 1, pageCount());
                        yield true;
                    }
                    case GLFW.GLFW_KEY_LEFT -> {
                        page = Math.floorMod(page - 1, pageCount());
                        yield true;
                    }
                    default -> super.keyPressed(event);
                };
            }
            // Right/left step through photos; ESC returns to the grid.
            case ENLARGED -> {
                return switch (event.key()) {
                    case GLFW.GLFW_KEY_ESCAPE -> {
                        view = View.GRID;
                        yield true;
                    }
                    case GLFW.GLFW_KEY_RIGHT -> {
                        showRelative(1);
                        yield true;
                    }
                    case GLFW.GLFW_KEY_LEFT -> {
                        showRelative(-1);
                        yield true;
                    }
                    default -> super.keyPressed(event);
                };
            }
            // In CARDS, every key, including ESC, goes to the base screen's handling.
            default -> {
            }
        }
        return super.keyPressed(event);
    }

    private void openCard(int index) {
        List<ItemStack> cards = cards();
        if (index < 0 || index >= cards.size()) return;
        // Photos are shown in reverse of the card's stored order.
        List<PhotoData> cardPhotos = new ArrayList<>(
                cards.get(index).getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos());
        // Only the copy is reversed, so the component's photo list on the card item is left
        // unchanged.
        Collections.reverse(cardPhotos);
        photos = cardPhotos;
        page = 0;
        enlarged = 0;
        view = View.GRID;
    }

    private void showRelative(int delta) {
        if (photos.isEmpty()) return;
        // floorMod wraps in both directions. For example, with 5 photos, index 0 minus 1 gives 4,
        // and 4 plus 1 gives 0.
        enlarged = Math.floorMod(enlarged + delta, photos.size());
    }

    @Override
    public void onClose() {
        // Goes back to the screen this one was opened from, or to no screen when parent is null.
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Pairs with the per-frame hide call in extractRenderState and runs when this screen is
        // replaced or closed.
        ComputerCursor.restore();
    }
}
