/*
 * Lets the player browse, select and manage the photos stored on the cards inserted in the
 * computer block at `pos`. It has two views: a list of the inserted cards, and a file list for the
 * one card that is open. Every read goes back to the block entity through `cards()` and
 * `openPhotos()`, so no photo list is kept between calls. The file list shows stored order
 * reversed, and selection, focus, anchor and drag state are all display rows that are turned into
 * stored indices only when an action is sent. Overlays share one `overlay` field, which rendering
 * draws on top of the view and which the mouse and key handlers check first. Each change (eject,
 * rename, delete, copy or move, reorder) is sent to the server as a payload and is also applied to
 * the local block entity straight away.
 */
package net.vellezo.fotogenic.client.computer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.photo.PhotoCleanup;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.network.DeleteCardPhotoPayload;
import net.vellezo.fotogenic.network.EjectCardPayload;
import net.vellezo.fotogenic.network.RenamePhotoPayload;
import net.vellezo.fotogenic.network.ReorderPhotoPayload;
import net.vellezo.fotogenic.network.TransferPhotoPayload;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * F.O.T.O.G.E.N.I.C. — Files. A flat file manager over inserted cards. With no drive
 * open it lists the cards (Open / Eject); inside a card the photos are shown as a list
 * with a columns header and a permanent Properties pane. The list supports Explorer-style
 * Ctrl/Shift multi-select, drag-to-reorder, a right-click context menu (with an "Open with"
 * submenu), rename, copy/move across cards, and Delete deletes the selection after a confirm.
 *
 * <p>Selection is tracked by display row, while move/copy/reorder/delete messages carry
 * stored indices (display is reversed), so every deletion is sent highest-stored-first to
 * avoid index shifting.
 */
public class FilesScreen extends Screen {

    /**
     * Layout is measured in GUI pixels. The files view puts the list from `MARGIN` to `width -
     * MARGIN - PROP_W - GAP` and the Properties pane from `width - MARGIN - PROP_W` to `width -
     * MARGIN`. For example, with width 400 the list spans 22..202 and the pane spans 210..378.
     */
    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int GAP = 8;
    /**
     * Drive rows are stacked every `DRIVE_H + DRIVE_GAP` = 46 px, starting at `HEADER_H`, so card
     * i is drawn at y = 30 + 46·i.
     */
    private static final int DRIVE_H = 40;
    private static final int DRIVE_GAP = 6;
    private static final int BAR_H = 6;
    /**
     * The first file row starts at `HEADER_H + LIST_HEAD + 2` = 46, and each later row is
     * `FILE_ROW_H` below the one before.
     */
    private static final int FILE_ROW_H = 16;
    private static final int LIST_HEAD = 14;
    private static final int PROP_W = 168;
    private static final int BTN_W = 56;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 8;
    /**
     * A menu's height is items × `MENU_ROW_H` + 2 × `MENU_PAD`. That is 118 px for the seven-item
     * menu and 86 px for the five-item one.
     */
    private static final int MENU_W = 134;
    private static final int MENU_ROW_H = 16;
    private static final int MENU_PAD = 3;
    /** Movement (px) a held left-drag must exceed before it counts as a reorder drag, not a click. */
    private static final int DRAG_THRESHOLD = 4;
    /**
     * Caps only what `charTyped` appends. The name seeded by `beginRename` is not cut to this
     * length.
     */
    private static final int RENAME_MAX = 48;
    /**
     * Shared by the capacity bar fill in the drives view and the drop indicator line shown while
     * reordering.
     */
    private static final int FILL_COLOR = 0xFF4DA6FF;

    /**
     * `DRIVES` lists the inserted cards; `FILES` lists the photos of the card at `openCard`.
     */
    private enum View { DRIVES, FILES }

    /**
     * Only one overlay exists at a time. `SUBMENU` still draws the main menu beneath it, and
     * closing the submenu by clicking outside it falls back to `MENU` rather than `NONE`.
     */
    private enum Overlay { NONE, MENU, SUBMENU, PICKER, RENAME, CONFIRM, PROPS }

    /**
     * Menu rows appear in the order built by `menuItems()`, which is not always the declaration
     * order because `COPY` and `MOVE` are optional.
     */
    private enum MenuAction { OPEN, OPEN_WITH, RENAME, COPY, MOVE, DELETE, PROPERTIES }

    private enum OpenWith { GALLERY, EDITOR, ENLARGER }

    /**
     * Both formats are applied to times converted by `zoned()`, so dates show in the system time
     * zone and the default locale.
     */
    private static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("MMM d, HH:mm", Locale.getDefault());
    private static final DateTimeFormatter FULL_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy · HH:mm", Locale.getDefault());

    /**
     * The screen restored by `onClose()`. It may be null.
     */
    private final @Nullable Screen parent;
    /**
     * Used to look up the computer block entity and sent in every payload so the server can
     * address the same block.
     */
    private final BlockPos pos;

    /**
     * Leaving the files view by Escape resets `openCard` to -1 and clears the selection.
     */
    private View view = View.DRIVES;
    /** Index into the computer's card list, or -1 when no drive is open. */
    private int openCard = -1;

    /** Display rows currently selected. */
    private final Set<Integer> selection = new LinkedHashSet<>();
    /** The focused row, used by the context menu and Properties. */
    private int focus = -1;
    /** The shift-range anchor row. */
    private int anchor = -1;

    /**
     * Read first by rendering and by every input handler. While it is not `NONE`, the list
     * underneath takes no clicks.
     */
    private Overlay overlay = Overlay.NONE;
    /** True = copy (picker "Copy to"), false = move (picker "Move to"). */
    private boolean pickerCopy = false;
    /**
     * Top-left corners of the menu and submenu, clamped when the menu opens. The render and click
     * code both read these same fields, so drawn rows and hit rows line up.
     */
    private int menuX = 0, menuY = 0;
    private int subX = 0, subY = 0;
    /**
     * Holds the name being edited, without its ".png" extension.
     */
    private final StringBuilder renameBuf = new StringBuilder();

    /** Display row being dragged for reorder, or -1. */
    private int dragFrom = -1;
    /** True once the held mouse has moved past {@link #DRAG_THRESHOLD}, so a drag should follow. */
    private boolean dragging = false;
    /**
     * The press position. `mouseDragged` measures from here to decide whether the drag threshold
     * has been passed.
     */
    private double pressX = 0;
    private double pressY = 0;
    /** Insertion gap (0..n) shown as the drop indicator while dragging. */
    private int dropGap = -1;

    /**
     * `parent` may be null. The screen starts in the drives view with no card open and nothing
     * selected.
     */
    public FilesScreen(@Nullable Screen parent, BlockPos pos) {
        super(Component.translatable("fotogenic.computer.app.files"));
        this.parent = parent;
        this.pos = pos;
    }

    // ---- Models ----------------------------------------------------------------------

    private @Nullable ComputerBlockEntity computer() {
        // Returns null when there is no client level or the block at `pos` is not a computer, for
        // example after the block is broken while this screen is open.
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity c ? c : null;
    }

    private List<ItemStack> cards() {
        ComputerBlockEntity computer = computer();
        // A missing computer reads as no cards, so both views simply draw empty.
        return computer != null ? computer.getCards() : List.of();
    }

    /**
     * Photos of the open card in the display order the list shows: the stored order reversed.
     * Display row {@code d} and stored index {@code total − 1 − d} always reference the same photo.
     */
    private List<PhotoData> openPhotos() {
        List<ItemStack> cards = cards();
        // Covers both `openCard == -1` and a card that was ejected while its drive was open;
        // either way the list is empty.
        if (openCard < 0 || openCard >= cards.size()) return List.of();
        // Copies the photos into a new list before reversing, so the card's stored data is left
        // untouched. A card without the component reads as `SdCardData.EMPTY`.
        List<PhotoData> photos = new ArrayList<>(cards.get(openCard)
                .getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos());
        Collections.reverse(photos);
        return photos;
    }

    /** The stored index of display row {@code displayIndex} for a list of {@code total} photos. */
    private static int storedIndex(int displayIndex, int total) {
        // The mapping is its own inverse. With total 5, display 0 ↔ stored 4 and display 4 ↔
        // stored 0, so the same call converts in either direction.
        return total - 1 - displayIndex;
    }

    // Context-menu items (built per render; the list is only read, never mutated).
    private List<MenuAction> menuItems() {
        // Built fresh on every call, so Copy and Move are present only while more than one card is
        // inserted. The menu's height depends on this count, and `openMenu`, `renderMenu` and
        // `clickMenu` each recompute it from here.
        List<MenuAction> items = new ArrayList<>(List.of(
                MenuAction.OPEN, MenuAction.OPEN_WITH, MenuAction.RENAME));
        if (cards().size() > 1) {
            items.add(MenuAction.COPY);
            items.add(MenuAction.MOVE);
        }
        items.add(MenuAction.DELETE);
        items.add(MenuAction.PROPERTIES);
        return items;
    }

    /**
     * Maps each action to the translation key of its menu label.
     */
    private static String menuKey(MenuAction action) {
        return switch (action) {
            case OPEN -> "gui.fotogenic.files.open";
            case OPEN_WITH -> "gui.fotogenic.files.open_with";
            case RENAME -> "gui.fotogenic.files.rename";
            case COPY -> "gui.fotogenic.files.copy";
            case MOVE -> "gui.fotogenic.files.move";
            case DELETE -> "gui.fotogenic.files.delete";
            case PROPERTIES -> "gui.fotogenic.files.properties";
        };
    }

    private static String subKey(OpenWith app) {
        return switch (app) {
            case GALLERY -> "gui.fotogenic.files.open_gallery";
            case EDITOR -> "gui.fotogenic.files.open_editor";
            case ENLARGER -> "gui.fotogenic.files.open_enlarger";
        };
    }

    /**
     * The submenu's rows follow this enum order. Rendering and clicking both index this array, so
     * row i means the same app in both.
     */
    private static final OpenWith[] OPEN_WITH_ITEMS = OpenWith.values();

    // ---- Layout ----------------------------------------------------------------------

    private int listBottom() { return height - FOOTER_H; }
    /**
     * The list's right edge, which is also the base for the size and date columns. `rowAt` uses it
     * as the right limit for hits.
     */
    private int listRight() { return width - MARGIN - PROP_W - GAP; }
    private int firstRowY() { return HEADER_H + LIST_HEAD + 2; }
    /**
     * Integer division drops any partial row. With height 240: `listBottom` is 218, the first row
     * is at 46, and (218 − 46) / 16 = 10 rows. Photos past this count are neither drawn nor
     * clickable here. A short window gives 0, not a negative count.
     */
    private int visibleRows() { return Math.max(0, (listBottom() - firstRowY()) / FILE_ROW_H); }

    // ---- Render ----------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Paired with `ComputerCursor.draw` at the end of this method and `ComputerCursor.restore`
        // in `removed()`.
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, this.width, this.height, theme.wallpaperTop(), theme.wallpaperBottom());

        switch (this.view) {
            case DRIVES -> renderDrives(graphics, theme, mouseX, mouseY);
            case FILES -> renderFiles(graphics, theme, mouseX, mouseY);
        }

        // Overlays are drawn after the view so they sit on top. The three modal overlays also dim
        // the whole screen first.
        switch (this.overlay) {
            case MENU -> renderMenu(graphics, theme, mouseX, mouseY);
            case SUBMENU -> {
                renderMenu(graphics, theme, mouseX, mouseY);
                renderSubmenu(graphics, theme, mouseX, mouseY);
            }
            case PICKER -> renderPicker(graphics, theme, mouseX, mouseY);
            case RENAME -> renderRename(graphics, theme);
            case CONFIRM -> renderConfirm(graphics, theme, mouseX, mouseY);
            case PROPS -> renderPropsModal(graphics, theme);
            case NONE -> {
            }
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The cursor is drawn last so nothing drawn afterwards can cover it.
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    // ---- Drives view -----------------------------------------------------------------

    private void renderDrives(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, MARGIN, 11, theme.text());

        List<ItemStack> cards = cards();
        // With no cards, only this message and the footer appear, because the loop below draws
        // nothing.
        if (cards.isEmpty()) {
            graphics.centeredText(this.font, Component.translatable("gui.fotogenic.files.no_drives"),
                    this.width / 2, this.height / 2 - 4, theme.textMuted());
        }

        for (int i = 0; i < cards.size(); i++) {
            ItemStack card = cards.get(i);
            // This must match the row position in `clickDrives`, which recomputes it the same way.
            int rowY = HEADER_H + i * (DRIVE_H + DRIVE_GAP);
            // The hover area spans the full row, including the Open and Eject buttons.
            boolean hover = inRect(mouseX, mouseY, MARGIN, rowY, this.width - MARGIN * 2, DRIVE_H);
            graphics.fill(MARGIN, rowY, this.width - MARGIN, rowY + DRIVE_H, hover ? theme.highlight() : theme.panel());
            graphics.item(card, MARGIN + 6, rowY + (DRIVE_H - 16) / 2);

            graphics.text(this.font, card.getHoverName(), MARGIN + 28, rowY + 5, theme.text());
            float used = SdCardItem.usedGb(card);
            int capacity = SdCardItem.capacityOf(card);
            graphics.text(this.font, Component.translatable("gui.fotogenic.files.drive_usage",
                    SdCardItem.formatGb(used), capacity, SdCardItem.storedCount(card)),
                    MARGIN + 28, rowY + 16, theme.textMuted());

            // Capacity bar.
            int barLeft = MARGIN + 28;
            // Stops the bar before the two buttons and their gaps. With width 400: barRight = 400
            // − 22 − 8 − 112 − 8 = 250, against barLeft = 50.
            int barRight = this.width - MARGIN - BTN_GAP - BTN_W * 2 - BTN_GAP;
            // Works out to `rowY` + 29, putting the bar just above the bottom of the 40 px row.
            int barY = rowY + DRIVE_H - 6 - BAR_H + 1;
            // On very narrow screens the bar would have no width, so it is skipped.
            if (barRight > barLeft) {
                graphics.fill(barLeft, barY, barRight, barY + BAR_H, theme.bar());
                // The fraction is capped at 1, so usage above capacity never draws past the bar.
                // For example, used 3 of capacity 8 on a 200 px bar fills 75 px.
                int filled = barLeft + Math.round((barRight - barLeft) * Math.min(1f, used / capacity));
                graphics.fill(barLeft, barY, filled, barY + BAR_H, FILL_COLOR);
            }

            // Open / Eject buttons.
            int ejectX = this.width - MARGIN - BTN_W;
            // Eject sits at the right margin, and Open sits one button and one gap to its left.
            // `clickDrives` repeats these same formulas.
            int openX = ejectX - BTN_GAP - BTN_W;
            int btnY = rowY + (DRIVE_H - BTN_H) / 2;
            button(graphics, theme, openX, btnY, BTN_W, Component.translatable("gui.fotogenic.files.open"),
                    inRect(mouseX, mouseY, openX, btnY, BTN_W, BTN_H), true);
            button(graphics, theme, ejectX, btnY, BTN_W, Component.translatable("gui.fotogenic.files.eject"),
                    inRect(mouseX, mouseY, ejectX, btnY, BTN_W, BTN_H), true);
        }

        footer(graphics, theme, Component.translatable("gui.fotogenic.files.drives_hint"));
    }

    // ---- Files view ------------------------------------------------------------------

    private void renderFiles(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        List<ItemStack> cards = cards();
        // Falls back to the screen title when the open card is no longer in the list.
        Component driveName = (openCard >= 0 && openCard < cards.size())
                ? cards.get(openCard).getHoverName() : this.title;
        graphics.text(this.font, driveName, MARGIN, 11, theme.text());

        List<PhotoData> photos = openPhotos();
        int listRight = listRight();
        int listX = MARGIN;

        // Columns header.
        int dateX = listRight - 80;
        // The size and date columns are anchored 130 px and 80 px left of the list's right edge,
        // so they move with the window width.
        int sizeX = listRight - 130;
        graphics.fill(listX, HEADER_H, listRight, HEADER_H + LIST_HEAD, theme.bar());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.col_name"),
                listX + 6, HEADER_H + 3, theme.textMuted());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.col_size"),
                sizeX, HEADER_H + 3, theme.textMuted());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.col_date"),
                dateX, HEADER_H + 3, theme.textMuted());

        if (photos.isEmpty()) {
            graphics.centeredText(this.font, Component.translatable("gui.fotogenic.files.empty_drive"),
                    (listX + listRight) / 2, HEADER_H + LIST_HEAD + LIST_HEAD, theme.textMuted());
        }

        int firstRowY = firstRowY();
        // Only photos that fit are drawn; any extra photos are simply not shown.
        int rows = Math.min(photos.size(), visibleRows());
        for (int i = 0; i < rows; i++) {
            PhotoData photo = photos.get(i);
            int rowY = firstRowY + i * FILE_ROW_H;
            boolean hover = inRect(mouseX, mouseY, listX, rowY, listRight - listX, FILE_ROW_H);
            // A selected row gets the highlight colour; otherwise a hovered row gets the panel
            // colour. Since selection holds display rows, `i` is tested directly.
            if (selection.contains(i)) {
                graphics.fill(listX, rowY, listRight, rowY + FILE_ROW_H, theme.highlight());
            } else if (hover) {
                graphics.fill(listX, rowY, listRight, rowY + FILE_ROW_H, theme.panel());
            }
            // The focus outline is drawn only when several rows are selected. With a single
            // selection the highlighted row already is the focus.
            if (i == focus && selection.size() > 1) {
                graphics.outline(listX, rowY, listRight - listX, FILE_ROW_H, theme.buttonBorderHover());
            }
            int textY = rowY + 4;
            // Cuts the name to the space left of the size column, which is `sizeX - listX - 12` px
            // wide.
            String name = this.font.plainSubstrByWidth(photo.screenshotName(), sizeX - (listX + 6) - 6);
            graphics.text(this.font, Component.literal(name), listX + 6, textY, theme.text());
            graphics.text(this.font, Component.literal(SdCardItem.formatGb(photo.sizeGb()) + " GB"),
                    sizeX, textY, theme.textMuted());
            graphics.text(this.font, Component.literal(LIST_DATE.format(zoned(photo.timestamp()))),
                    dateX, textY, theme.textMuted());
        }

        // Drop indicator while reordering.
        if (dragging && dropGap >= 0) {
            // The gap is clamped to the drawn rows, so the indicator never goes below the last
            // visible row.
            int gap = Math.min(dropGap, rows);
            // The 2 px line straddles the row boundary, one pixel above it and one at it.
            int lineY = firstRowY + gap * FILE_ROW_H - 1;
            graphics.fill(listX, lineY, listRight, lineY + 2, FILL_COLOR);
        }

        renderProperties(graphics, theme, photos);
        footer(graphics, theme, Component.translatable("gui.fotogenic.files.files_hint"));
    }

    private void renderProperties(GuiGraphicsExtractor graphics, ComputerTheme theme, List<PhotoData> photos) {
        int propX = this.width - MARGIN - PROP_W;
        int propY = HEADER_H;
        int propBottom = listBottom();
        graphics.fill(propX, propY, propX + PROP_W, propBottom, theme.panel());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.properties"),
                propX + 8, propY + 6, theme.text());

        // The pane has three cases: nothing selected, several rows selected (count and summed
        // size), and one row selected (full details).
        if (selection.isEmpty()) {
            graphics.text(this.font, Component.translatable("gui.fotogenic.files.no_selection"),
                    propX + 8, propY + 22, theme.textMuted());
            return;
        }
        if (selection.size() > 1) {
            float total = 0;
            for (int d : selection) {
                // Selected rows past the current list are skipped. This can happen when photos
                // disappear while rows stay selected.
                if (d >= 0 && d < photos.size()) total += photos.get(d).sizeGb();
            }
            int y = propY + 24;
            y = propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_selected",
                    Component.translatable("gui.fotogenic.files.prop_multi", selection.size()).getString());
            propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_total_size",
                    SdCardItem.formatGb(total) + " GB");
            return;
        }
        // Prefers the focused row if it is selected. Otherwise, with one selected row, the
        // iterator yields that row.
        int idx = (focus >= 0 && selection.contains(focus)) ? focus : selection.iterator().next();
        // A selected row that no longer has a photo is shown as no selection.
        if (idx < 0 || idx >= photos.size()) {
            graphics.text(this.font, Component.translatable("gui.fotogenic.files.no_selection"),
                    propX + 8, propY + 22, theme.textMuted());
            return;
        }
        PhotoData photo = photos.get(idx);
        int y = propY + 24;
        y = propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_name", photo.screenshotName());
        y = propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_date", FULL_DATE.format(zoned(photo.timestamp())));
        y = propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_size",
                SdCardItem.formatGb(photo.sizeGb()) + " GB");
        y = propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_shape", shapeLabel(photo));
        propLine(graphics, theme, propX, y, "gui.fotogenic.files.prop_aspect",
                String.format(Locale.ROOT, "%.2f", photo.aspect()));
    }

    /**
     * Draws the label with its value on the line below, cut to `PROP_W - 16` = 152 px. It returns
     * the y for the next entry, 24 px lower, so the five single-photo entries sit at `propY` + 24
     * through `propY` + 120.
     */
    private int propLine(GuiGraphicsExtractor graphics, ComputerTheme theme, int propX, int y, String labelKey, String value) {
        graphics.text(this.font, Component.translatable(labelKey), propX + 8, y, theme.textMuted());
        String shown = this.font.plainSubstrByWidth(value, PROP_W - 16);
        graphics.text(this.font, Component.literal(shown), propX + 8, y + 10, theme.text());
        return y + 24;
    }

    private static String shapeLabel(PhotoData photo) {
        // `isSquare` is checked first. Among the rest, an aspect of 1 or more is "wide" and
        // anything less is "tall"; for example, aspect 0.75 gives "tall".
        String shape = photo.isSquare() ? "square" : photo.aspect() >= 1f ? "wide" : "tall";
        return Component.translatable("gui.fotogenic.files.shape_" + shape).getString();
    }

    // ---- Overlays --------------------------------------------------------------------

    private void renderMenu(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        List<MenuAction> items = menuItems();
        // The height is derived from the current item count, so it grows or shrinks as Copy and
        // Move appear or disappear.
        int menuH = items.size() * MENU_ROW_H + MENU_PAD * 2;
        graphics.fill(menuX, menuY, menuX + MENU_W, menuY + menuH, theme.panel());
        graphics.outline(menuX, menuY, MENU_W, menuH, theme.buttonBorder());
        for (int i = 0; i < items.size(); i++) {
            int rowY = menuY + MENU_PAD + i * MENU_ROW_H;
            boolean hover = inRect(mouseX, mouseY, menuX, rowY, MENU_W, MENU_ROW_H);
            if (hover) graphics.fill(menuX + 1, rowY, menuX + MENU_W - 1, rowY + MENU_ROW_H, theme.buttonHover());
            graphics.text(this.font, Component.translatable(menuKey(items.get(i))), menuX + 8, rowY + 4, theme.text());
            // Only Open with gets the arrow marker, which shows that it opens a submenu.
            if (items.get(i) == MenuAction.OPEN_WITH) {
                graphics.text(this.font, Component.literal("›"), menuX + MENU_W - 12, rowY + 4, theme.textMuted());
            }
        }
    }

    private void renderSubmenu(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        // Always three rows here, one per `OpenWith` value, giving 3·16 + 6 = 54 px.
        int menuH = OPEN_WITH_ITEMS.length * MENU_ROW_H + MENU_PAD * 2;
        graphics.fill(subX, subY, subX + MENU_W, subY + menuH, theme.panel());
        graphics.outline(subX, subY, MENU_W, menuH, theme.buttonBorder());
        for (int i = 0; i < OPEN_WITH_ITEMS.length; i++) {
            int rowY = subY + MENU_PAD + i * MENU_ROW_H;
            boolean hover = inRect(mouseX, mouseY, subX, rowY, MENU_W, MENU_ROW_H);
            if (hover) graphics.fill(subX + 1, rowY, subX + MENU_W - 1, rowY + MENU_ROW_H, theme.buttonHover());
            graphics.text(this.font, Component.translatable(subKey(OPEN_WITH_ITEMS[i])), subX + 8, rowY + 4, theme.text());
        }
    }

    private void renderPicker(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        List<ItemStack> cards = cards();
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        int panelW = 220;
        int rowH = 24;
        // Room for one row per card other than the open one, but never less than one row. With 3
        // cards: 34 + 2·24 + 10 = 92. `clickPicker` repeats this formula.
        int panelH = 34 + Math.max(1, cards.size() - 1) * rowH + 10;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        graphics.fill(px, py, px + panelW, py + panelH, theme.panel());
        graphics.outline(px, py, panelW, panelH, theme.buttonBorder());
        Component title = pickerCopy
                ? Component.translatable("gui.fotogenic.files.copy_to")
                : Component.translatable("gui.fotogenic.files.move_to");
        graphics.text(this.font, title, px + 10, py + 10, theme.text());
        int row = 0;
        for (int i = 0; i < cards.size(); i++) {
            // The open card is left out, and `row` counts only listed cards, so the buttons stack
            // without a hole.
            if (i == openCard) continue;
            int bx = px + 10;
            int by = py + 30 + row * rowH;
            int bw = panelW - 20;
            boolean hover = inRect(mouseX, mouseY, bx, by, bw, 18);
            graphics.fill(bx, by, bx + bw, by + 18, hover ? theme.buttonHover() : theme.button());
            graphics.outline(bx, by, bw, 18, hover ? theme.buttonBorderHover() : theme.buttonBorder());
            graphics.text(this.font, cards.get(i).getHoverName(), bx + 6, by + 5, theme.buttonText());
            row++;
        }
    }

    private void renderRename(GuiGraphicsExtractor graphics, ComputerTheme theme) {
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        int panelW = 260;
        int panelH = 76;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        graphics.fill(px, py, px + panelW, py + panelH, theme.panel());
        graphics.outline(px, py, panelW, panelH, theme.buttonBorder());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.rename_title"), px + 10, py + 10, theme.text());
        int fieldX = px + 10;
        int fieldY = py + 26;
        int fieldW = panelW - 20;
        graphics.fill(fieldX, fieldY, fieldX + fieldW, fieldY + 16, theme.bar());
        graphics.outline(fieldX, fieldY, fieldW, 16, theme.buttonBorder());
        // The caret toggles every 500 ms based on the wall clock, so it blinks without any stored
        // state.
        boolean caret = (System.currentTimeMillis() / 500) % 2 == 0;
        // Keeps the leading characters that fit in `fieldW - 8` px.
        String shown = this.font.plainSubstrByWidth(renameBuf.toString() + (caret ? "_" : ""), fieldW - 8);
        graphics.text(this.font, Component.literal(shown), fieldX + 4, fieldY + 4, theme.text());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.rename_hint"), px + 10, py + panelH - 16, theme.textMuted());
    }

    private void renderConfirm(GuiGraphicsExtractor graphics, ComputerTheme theme, int mouseX, int mouseY) {
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        int panelW = 260;
        int panelH = 86;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        graphics.fill(px, py, px + panelW, py + panelH, theme.panel());
        graphics.outline(px, py, panelW, panelH, theme.buttonBorder());
        // The message is cut to one line that fits the panel's inner width.
        String msg = this.font.plainSubstrByWidth(confirmMessage().getString(), panelW - 20);
        graphics.text(this.font, Component.literal(msg), px + 10, py + 12, theme.text());
        // Each button is (260 − 30) / 2 = 115 px wide: Delete at `px` + 10 and Cancel at `px` +
        // 135. `clickConfirm` uses the same numbers.
        int bw = (panelW - 30) / 2;
        int by = py + panelH - 18 - 12;
        int delX = px + 10;
        int cancelX = delX + bw + 10;
        button(graphics, theme, delX, by, bw, Component.translatable("gui.fotogenic.files.delete"),
                inRect(mouseX, mouseY, delX, by, bw, 18), true);
        button(graphics, theme, cancelX, by, bw, Component.translatable("gui.fotogenic.files.cancel"),
                inRect(mouseX, mouseY, cancelX, by, bw, 18), true);
    }

    /** Modal Properties window (context-menu "Properties"). Read-only; click or Esc to close. */
    private void renderPropsModal(GuiGraphicsExtractor graphics, ComputerTheme theme) {
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        List<PhotoData> photos = openPhotos();
        int panelW = 240;
        int panelH = 150;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        graphics.fill(px, py, px + panelW, py + panelH, theme.panel());
        graphics.outline(px, py, panelW, panelH, theme.buttonBorder());
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.properties"), px + 10, py + 10, theme.text());

        int y = py + 28;
        // Several selected rows show a count and the summed size, just like the side pane.
        if (selection.size() > 1) {
            float total = 0;
            for (int d : selection) {
                if (d >= 0 && d < photos.size()) total += photos.get(d).sizeGb();
            }
            y = propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_selected",
                    Component.translatable("gui.fotogenic.files.prop_multi", selection.size()).getString());
            propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_total_size",
                    SdCardItem.formatGb(total) + " GB");
        } else {
            // Uses the focused row whenever it is in range, even if it is not selected. Otherwise
            // it uses the first selected row, and with nothing selected only the title and hint
            // are drawn.
            int idx = focus >= 0 && focus < photos.size() ? focus
                    : (selection.isEmpty() ? -1 : selection.iterator().next());
            if (idx >= 0 && idx < photos.size()) {
                PhotoData p = photos.get(idx);
                y = propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_name", p.screenshotName());
                y = propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_date",
                        FULL_DATE.format(zoned(p.timestamp())));
                y = propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_size",
                        SdCardItem.formatGb(p.sizeGb()) + " GB");
                y = propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_shape", shapeLabel(p));
                propModalLine(graphics, theme, px, panelW, y, "gui.fotogenic.files.prop_aspect",
                        String.format(Locale.ROOT, "%.2f", p.aspect()));
            }
        }
        graphics.text(this.font, Component.translatable("gui.fotogenic.files.close_hint"),
                px + 10, py + panelH - 16, theme.textMuted());
    }

    /**
     * Places the label in the left half and the value in the right half, cut to `panelW / 2 - 4` =
     * 116 px. It returns the y 14 px lower.
     */
    private int propModalLine(GuiGraphicsExtractor graphics, ComputerTheme theme, int px, int panelW,
                              int y, String labelKey, String value) {
        graphics.text(this.font, Component.translatable(labelKey), px + 10, y, theme.textMuted());
        String shown = this.font.plainSubstrByWidth(value, panelW / 2 - 4);
        graphics.text(this.font, Component.literal(shown), px + panelW / 2, y, theme.text());
        return y + 14;
    }

    private Component confirmMessage() {
        // With several rows selected, the message shows only a count.
        if (selection.size() > 1) {
            return Component.translatable("gui.fotogenic.files.delete_confirm_many", selection.size());
        }
        List<PhotoData> photos = openPhotos();
        // Names the row that Delete removes: the focused row only while it is selected.
        int idx = focus >= 0 && selection.contains(focus) ? focus
                : (selection.isEmpty() ? -1 : selection.iterator().next());
        // An empty name is used when no row resolves to a photo.
        String name = idx >= 0 && idx < photos.size() ? photos.get(idx).screenshotName() : "";
        return Component.translatable("gui.fotogenic.files.delete_confirm_one", name);
    }

    /**
     * A disabled button uses the bar colour and muted text and never shows the hover border.
     */
    private void button(GuiGraphicsExtractor graphics, ComputerTheme theme, int x, int y, int w, Component label, boolean hover, boolean enabled) {
        int fill = !enabled ? theme.bar() : hover ? theme.buttonHover() : theme.button();
        graphics.fill(x, y, x + w, y + BTN_H, fill);
        graphics.outline(x, y, w, BTN_H, enabled && hover ? theme.buttonBorderHover() : theme.buttonBorder());
        graphics.centeredText(this.font, label, x + w / 2, y + 5, enabled ? theme.buttonText() : theme.textMuted());
    }

    private void footer(GuiGraphicsExtractor graphics, ComputerTheme theme, Component hint) {
        // Centres the 8 px text in the 22 px footer: (22 − 8) / 2 = 7 px down from its top.
        int footY = this.height - FOOTER_H + (FOOTER_H - 8) / 2;
        graphics.fill(0, this.height - FOOTER_H, this.width, this.height, theme.bar());
        graphics.text(this.font, hint, 8, footY, theme.textMuted());
    }

    private static ZonedDateTime zoned(long epochMillis) {
        // Converts epoch milliseconds to the system default zone for both date formats.
        return Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault());
    }

    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        // The right and bottom edges are exclusive, so two touching rows never both match one
        // point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** The display row under the cursor, or -1. */
    private int rowAt(double mx, double my) {
        // Any x outside the list's columns misses, which keeps clicks on the Properties pane from
        // selecting rows.
        if (mx < MARGIN || mx >= listRight()) return -1;
        int rows = Math.min(openPhotos().size(), visibleRows());
        int firstRowY = firstRowY();
        for (int i = 0; i < rows; i++) {
            int rowY = firstRowY + i * FILE_ROW_H;
            if (my >= rowY && my < rowY + FILE_ROW_H) return i;
        }
        return -1;
    }

    /** The insertion gap (0..n) nearest the cursor's y, for the drag drop indicator. */
    private int gapAt(double my) {
        int rows = Math.min(openPhotos().size(), visibleRows());
        int firstRowY = firstRowY();
        // Adding half a row makes the nearest boundary win. With the first row at 46: y 53 →
        // floor(15/16) = 0; y 60 → floor(22/16) = 1; y 30 → floor(−0.5) = −1, which is then
        // clamped to 0. The result is clamped to 0..rows.
        int gap = (int) Math.floor((my - firstRowY + (double) FILE_ROW_H / 2) / FILE_ROW_H);
        return Math.max(0, Math.min(gap, rows));
    }

    // ---- Input -----------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        // Whenever an overlay is open, every click is consumed and never reaches the list.
        // `RENAME` ignores clicks entirely, and `PROPS` closes on any click.
        switch (this.overlay) {
            case MENU -> {
                return clickMenu(event);
            }
            case SUBMENU -> {
                return clickSubmenu(event);
            }
            case PICKER -> {
                return clickPicker(event);
            }
            case RENAME -> {
                return true;
            }
            case CONFIRM -> {
                return clickConfirm(event);
            }
            case PROPS -> {
                this.overlay = Overlay.NONE;
                return true;
            }
            case NONE -> {
            }
        }
        if (this.view == View.DRIVES) {
            // In the drives view only the left button is handled here.
            if (button != 0) return super.mouseClicked(event, doubleClick);
            return clickDrives(event);
        }
        // In the files view, the left button selects or starts a drag, the right button opens the
        // context menu, and other buttons go to super.
        if (button == 0) return clickFilesLeft(event, doubleClick);
        if (button == 1) return clickFilesRight(event);
        return super.mouseClicked(event, doubleClick);
    }

    private boolean clickDrives(MouseButtonEvent event) {
        List<ItemStack> cards = cards();
        for (int i = 0; i < cards.size(); i++) {
            int rowY = HEADER_H + i * (DRIVE_H + DRIVE_GAP);
            int ejectX = this.width - MARGIN - BTN_W;
            int openX = ejectX - BTN_GAP - BTN_W;
            int btnY = rowY + (DRIVE_H - BTN_H) / 2;
            if (inRect(event.x(), event.y(), openX, btnY, BTN_W, BTN_H)) {
                openDrive(i);
                return true;
            }
            if (inRect(event.x(), event.y(), ejectX, btnY, BTN_W, BTN_H)) {
                // Ejects on the server and also on the local block entity, so the drive list
                // changes at once.
                ClientPacketDistributor.sendToServer(new EjectCardPayload(this.pos, i));
                ComputerBlockEntity computer = computer();
                if (computer != null) computer.ejectCard(i);
                return true;
            }
        }
        // A click that hits no button goes to super with `doubleClick` set to false.
        return super.mouseClicked(event, false);
    }

    private boolean clickFilesLeft(MouseButtonEvent event, boolean doubleClick) {
        int i = rowAt(event.x(), event.y());
        if (i < 0) {
            // Clicking an empty area clears the selection, unless Ctrl or Shift is held.
            if (!event.hasControlDown() && !event.hasShiftDown()) clearSelection();
            return true;
        }
        // A double-click resets to a single selection on this row, then opens the gallery at it.
        if (doubleClick) {
            // Open the whole gallery at this photo.
            this.focus = i;
            this.selection.clear();
            this.selection.add(i);
            this.anchor = i;
            openPrimary();
            return true;
        }
        applyClickSelection(i, event.hasControlDown(), event.hasShiftDown());
        // Arm a potential drag-to-reorder; movement past the threshold promotes it.
        this.dragFrom = i;
        this.dragging = false;
        this.pressX = event.x();
        this.pressY = event.y();
        return true;
    }

    private boolean clickFilesRight(MouseButtonEvent event) {
        int i = rowAt(event.x(), event.y());
        if (i < 0) {
            clearSelection();
            return true;
        }
        // Right-clicking an unselected row replaces the selection with it. Right-clicking inside a
        // multi-selection keeps the selection, so Copy, Move, Delete and Properties act on every
        // selected row.
        if (!this.selection.contains(i)) {
            this.selection.clear();
            this.selection.add(i);
            this.anchor = i;
        }
        this.focus = i;
        // Converts the pointer position to whole pixels for the menu origin, which `openMenu` then
        // clamps.
        openMenu((int) event.x(), (int) event.y());
        return true;
    }

    private void applyClickSelection(int i, boolean ctrl, boolean shift) {
        // A Shift-click selects the range from the anchor to the clicked row, and Ctrl+Shift adds
        // it to the current selection. The anchor is not moved, so repeated Shift-clicks pivot on
        // it. For example, anchor 2 then a Shift-click on 5 gives {2,3,4,5}, and a following
        // Shift-click on 0 gives {0,1,2}. Without an anchor, Shift behaves like a plain or Ctrl
        // click.
        if (shift && this.anchor >= 0) {
            if (!ctrl) this.selection.clear();
            int lo = Math.min(this.anchor, i);
            int hi = Math.max(this.anchor, i);
            for (int k = lo; k <= hi; k++) this.selection.add(k);
            this.focus = i;
        } else if (ctrl) {
            // Toggles the row. Focus and anchor move to it even when the row has just been
            // deselected.
            if (!this.selection.remove(i)) this.selection.add(i);
            this.focus = i;
            this.anchor = i;
        } else {
            this.selection.clear();
            this.selection.add(i);
            this.focus = i;
            this.anchor = i;
        }
    }

    private void clearSelection() {
        this.selection.clear();
        this.focus = -1;
        this.anchor = -1;
    }

    private boolean clickMenu(MouseButtonEvent event) {
        List<MenuAction> items = menuItems();
        int menuH = items.size() * MENU_ROW_H + MENU_PAD * 2;
        // A click outside the menu closes it. A click on the menu's padding does nothing but is
        // still consumed.
        if (!inRect(event.x(), event.y(), menuX, menuY, MENU_W, menuH)) {
            this.overlay = Overlay.NONE;
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            int rowY = menuY + MENU_PAD + i * MENU_ROW_H;
            if (inRect(event.x(), event.y(), menuX, rowY, MENU_W, MENU_ROW_H)) {
                // The clicked row's y is passed along so the submenu can open level with the Open
                // with row.
                runMenu(items.get(i), rowY);
                return true;
            }
        }
        return true;
    }

    private boolean clickSubmenu(MouseButtonEvent event) {
        int menuH = OPEN_WITH_ITEMS.length * MENU_ROW_H + MENU_PAD * 2;
        // A click outside the submenu returns to the main menu without running an item, so
        // choosing a main-menu item takes a second click.
        if (!inRect(event.x(), event.y(), subX, subY, MENU_W, menuH)) {
            this.overlay = Overlay.MENU;
            return true;
        }
        for (int i = 0; i < OPEN_WITH_ITEMS.length; i++) {
            int rowY = subY + MENU_PAD + i * MENU_ROW_H;
            if (inRect(event.x(), event.y(), subX, rowY, MENU_W, MENU_ROW_H)) {
                runOpenWith(OPEN_WITH_ITEMS[i]);
                return true;
            }
        }
        return true;
    }

    private boolean clickPicker(MouseButtonEvent event) {
        List<ItemStack> cards = cards();
        int panelW = 220;
        int rowH = 24;
        // This geometry must stay identical to `renderPicker`, or the buttons that are hit would
        // differ from the ones drawn.
        int panelH = 34 + Math.max(1, cards.size() - 1) * rowH + 10;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        if (!inRect(event.x(), event.y(), px, py, panelW, panelH)) {
            this.overlay = Overlay.NONE;
            return true;
        }
        int row = 0;
        for (int i = 0; i < cards.size(); i++) {
            // Skips the open card exactly as rendering does, so the n-th drawn button maps to the
            // same card.
            if (i == openCard) continue;
            int bx = px + 10;
            int by = py + 30 + row * rowH;
            int bw = panelW - 20;
            if (inRect(event.x(), event.y(), bx, by, bw, 18)) {
                transferSelectionTo(i);
                return true;
            }
            row++;
        }
        return true;
    }

    private boolean clickConfirm(MouseButtonEvent event) {
        int panelW = 260;
        int panelH = 86;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        int bw = (panelW - 30) / 2;
        int by = py + panelH - 18 - 12;
        int delX = px + 10;
        int cancelX = delX + bw + 10;
        if (inRect(event.x(), event.y(), delX, by, bw, 18)) {
            performDeleteSelection();
            return true;
        }
        // Cancel or a click outside the panel closes the dialog. Clicks elsewhere inside the panel
        // are ignored.
        if (inRect(event.x(), event.y(), cancelX, by, bw, 18) || !inRect(event.x(), event.y(), px, py, panelW, panelH)) {
            this.overlay = Overlay.NONE;
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // A drag is tracked only with no overlay open, in the files view, with a row armed by a
        // left press, and while the left button is held.
        if (this.overlay == Overlay.NONE && this.view == View.FILES && this.dragFrom >= 0 && event.button() == 0) {
            if (!this.dragging) {
                // The straight-line distance from the press point. A move of (3, 3) gives about
                // 4.24, which passes the 4 px threshold.
                double dist = Math.hypot(event.x() - this.pressX, event.y() - this.pressY);
                if (dist > DRAG_THRESHOLD) this.dragging = true;
            }
            if (this.dragging) {
                // Once dragging has started, each drag event updates the drop gap and is consumed.
                this.dropGap = gapAt(event.y());
                return true;
            }
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A reorder happens only when the press became a real drag. A press without movement just
        // disarms the drag, leaving the selection that the press set.
        if (this.dragging && this.dragFrom >= 0) {
            performReorder(this.dragFrom, this.dropGap);
            this.dragFrom = -1;
            this.dragging = false;
            this.dropGap = -1;
            return true;
        }
        this.dragFrom = -1;
        this.dragging = false;
        this.dropGap = -1;
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While renaming, every key is consumed. Escape cancels the rename, Enter commits it, and
        // Backspace removes the last character; typed characters arrive through `charTyped`.
        if (this.overlay == Overlay.RENAME) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_ESCAPE -> this.overlay = Overlay.NONE;
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> commitRename();
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (renameBuf.length() > 0) renameBuf.setLength(renameBuf.length() - 1);
                }
                default -> {
                }
            }
            return true;
        }
        // Enter confirms the deletion and Escape cancels it.
        if (this.overlay == Overlay.CONFIRM) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_ESCAPE -> this.overlay = Overlay.NONE;
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> performDeleteSelection();
                default -> {
                }
            }
            return true;
        }
        // Select-all and Delete also work while the Properties modal is open. Select-all closes
        // the modal, and Delete replaces it with the confirm dialog.
        if (this.view == View.FILES && (this.overlay == Overlay.NONE || this.overlay == Overlay.PROPS)) {
            if (event.isSelectAll()) {
                selectAll();
                if (this.overlay == Overlay.PROPS) this.overlay = Overlay.NONE;
                return true;
            }
            if (event.key() == GLFW.GLFW_KEY_DELETE && !this.selection.isEmpty()) {
                this.overlay = Overlay.CONFIRM;
                return true;
            }
        }
        // Escape backs out one level at a time: it first closes an open overlay, then leaves the
        // files view. Only in the drives view with no overlay does it reach super.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            if (this.overlay != Overlay.NONE) {
                this.overlay = Overlay.NONE;
                return true;
            }
            if (this.view == View.FILES) {
                this.view = View.DRIVES;
                this.openCard = -1;
                clearSelection();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (this.overlay == Overlay.RENAME) {
            String s = event.codepointAsString();
            // Each character is filtered by `isNameChar`, and appending stops once the buffer
            // reaches `RENAME_MAX`.
            for (int i = 0; i < s.length() && renameBuf.length() < RENAME_MAX; i++) {
                char c = s.charAt(i);
                if (isNameChar(c)) renameBuf.append(c);
            }
            return true;
        }
        return super.charTyped(event);
    }

    // ---- Actions ---------------------------------------------------------------------

    private void openDrive(int index) {
        // An out-of-range index is ignored. Opening a drive always starts with an empty selection.
        if (index < 0 || index >= cards().size()) return;
        this.openCard = index;
        clearSelection();
        this.view = View.FILES;
    }

    private void selectAll() {
        // Selects every photo row, including those below the visible area. Focus and anchor go to
        // row 0 only when there is at least one row.
        int rows = openPhotos().size();
        this.selection.clear();
        for (int i = 0; i < rows; i++) this.selection.add(i);
        if (rows > 0) this.focus = 0;
        if (rows > 0) this.anchor = 0;
    }

    private void openMenu(int mx, int my) {
        int menuH = menuItems().size() * MENU_ROW_H + MENU_PAD * 2;
        // Keeps the menu on screen. For example, with width 400, a click at x 350 places the menu
        // at 400 − 134 − 1 = 265.
        this.menuX = Math.max(0, Math.min(mx, this.width - MENU_W - 1));
        this.menuY = Math.max(0, Math.min(my, this.height - menuH - 1));
        this.overlay = Overlay.MENU;
    }

    private void runMenu(MenuAction action, int rowY) {
        // The actions below need a valid focus. If the focus is stale, the first selected row
        // takes its place, and with nothing selected the menu just closes.
        if (this.focus < 0 || this.focus >= openPhotos().size()) {
            // Fall back to a concrete selected row.
            if (this.selection.isEmpty()) {
                this.overlay = Overlay.NONE;
                return;
            }
            this.focus = this.selection.iterator().next();
        }
        switch (action) {
            case OPEN -> {
                this.overlay = Overlay.NONE;
                openPrimary();
            }
            case OPEN_WITH -> openSubmenu(rowY);
            case RENAME -> {
                String n = focusName();
                if (n != null) beginRename(n);
            }
            case COPY -> {
                this.pickerCopy = true;
                this.overlay = Overlay.PICKER;
            }
            case MOVE -> {
                this.pickerCopy = false;
                this.overlay = Overlay.PICKER;
            }
            // Deletion always goes through the confirm dialog; `performDeleteSelection` runs only
            // from there.
            case DELETE -> this.overlay = Overlay.CONFIRM;
            case PROPERTIES -> this.overlay = Overlay.PROPS;
        }
    }

    private void openSubmenu(int rowY) {
        // Opens the submenu so it overlaps the menu's right edge by 2 px, clamped so it stays on
        // screen.
        this.subX = Math.max(0, Math.min(this.menuX + MENU_W - 2, this.width - MENU_W - 1));
        int menuH = OPEN_WITH_ITEMS.length * MENU_ROW_H + MENU_PAD * 2;
        this.subY = Math.max(0, Math.min(rowY, this.height - menuH - 1));
        this.overlay = Overlay.SUBMENU;
    }

    private void runOpenWith(OpenWith app) {
        // The overlay is closed before switching screens, so returning here shows the plain list.
        // Each app gets this screen as its parent, along with the open card.
        this.overlay = Overlay.NONE;
        PhotoData photo = focusPhoto();
        if (photo == null) return;
        switch (app) {
            case GALLERY -> minecraft.setScreen(new GalleryScreen(this, this.pos, openCard, photo.screenshotName()));
            case EDITOR -> minecraft.setScreen(new EditorScreen(this, this.pos, openCard, photo));
            case ENLARGER -> minecraft.setScreen(new EnlargerScreen(this, this.pos, openCard, photo));
        }
    }

    /** Double-click / context "Open": open the gallery at the focused row. */
    private void openPrimary() {
        // Does nothing when the focus has no photo.
        PhotoData photo = focusPhoto();
        if (photo != null) {
            minecraft.setScreen(new GalleryScreen(this, this.pos, openCard, photo.screenshotName()));
        }
    }

    /**
     * Returns null whenever the focus is outside the current list, including -1.
     */
    private @Nullable PhotoData focusPhoto() {
        List<PhotoData> photos = openPhotos();
        return this.focus >= 0 && this.focus < photos.size() ? photos.get(this.focus) : null;
    }

    private @Nullable String focusName() {
        PhotoData p = focusPhoto();
        return p != null ? p.screenshotName() : null;
    }

    private void beginRename(String currentName) {
        renameBuf.setLength(0);
        // Seed without the .png extension; it is re-added on commit.
        String base = currentName.toLowerCase(Locale.ROOT).endsWith(".png")
                ? currentName.substring(0, currentName.length() - 4) : currentName;
        // The ".png" check ignores case, so "Beach.PNG" seeds "Beach".
        renameBuf.append(base);
        this.overlay = Overlay.RENAME;
    }

    private void commitRename() {
        PhotoData photo = focusPhoto();
        if (photo == null) {
            this.overlay = Overlay.NONE;
            return;
        }
        String oldName = photo.screenshotName();
        // Disallowed characters are dropped and the ends are trimmed. A name that ends up empty
        // cancels without any change.
        String base = sanitize(renameBuf.toString());
        if (base.isEmpty()) {
            this.overlay = Overlay.NONE;
            return;
        }
        // A lower-case ".png" is added unless the name already ends with it in any case. For
        // example, "trip" becomes "trip.png" and "trip.PNG" is kept as is.
        String newName = base.toLowerCase(Locale.ROOT).endsWith(".png") ? base : base + ".png";
        // Renaming to the current name sends nothing.
        if (newName.equals(oldName)) {
            this.overlay = Overlay.NONE;
            return;
        }
        // Photo files are looked up by name under screenshots/fotogenic in the game directory.
        File dir = new File(Minecraft.getInstance().gameDirectory, "screenshots/fotogenic");
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        // Aborts if the target name already exists as another file or the file rename fails, so two
        // photos never end up on one file name. A change of case alone on a case-insensitive file
        // system names the same file and goes through. If the source file is absent, only the card
        // entry is renamed.
        if ((to.exists() && !sameFile(from, to)) || (from.exists() && !from.renameTo(to))) {
            this.overlay = Overlay.NONE;
            return;
        }
        // Reached only after the disk rename has succeeded or been skipped. The payload, the local
        // block entity and `PhotoTextures.evict` then all move from `oldName` to `newName`
        // together.
        PhotoTextures.evict(oldName);
        ClientPacketDistributor.sendToServer(new RenamePhotoPayload(this.pos, oldName, newName));
        ComputerBlockEntity computer = computer();
        if (computer != null) computer.renamePhoto(oldName, newName);
        this.overlay = Overlay.NONE;
    }

    private void performDeleteSelection() {
        // The overlay is closed first, so even the early return below leaves no dialog open.
        this.overlay = Overlay.NONE;
        int total = openPhotos().size();
        if (total == 0 || this.selection.isEmpty()) return;
        List<Integer> stored = new ArrayList<>();
        // Converts selected display rows to stored indices and drops rows that no longer exist.
        // For example, with total 5 and selection {0,3}, stored becomes {4,1} and is sorted to 4,
        // 1.
        for (int d : this.selection) if (d >= 0 && d < total) stored.add(storedIndex(d, total));
        // Delete highest stored index first so earlier deletions don't shift the rest.
        stored.sort(Collections.reverseOrder());
        // Capture the deleted photos' filenames by stored index so their files can be trashed
        // afterwards if nothing else references them.
        List<PhotoData> cardPhotos = openCard >= 0 && openCard < cards().size()
                ? cards().get(openCard).getOrDefault(ModDataComponents.SD_CARD_DATA.get(),
                        SdCardData.EMPTY).photos()
                : List.of();
        // Uses the card's stored order (not reversed), so it can be indexed directly by the stored
        // index `s`.
        List<String> deletedNames = new ArrayList<>();
        ComputerBlockEntity computer = computer();
        for (int s : stored) {
            // Each name is read before that photo's deletion is sent or applied locally.
            if (s >= 0 && s < cardPhotos.size()) deletedNames.add(cardPhotos.get(s).screenshotName());
            ClientPacketDistributor.sendToServer(new DeleteCardPhotoPayload(this.pos, openCard, s));
            if (computer != null) computer.deletePhoto(openCard, s);
        }
        // Display rows shift after deletion, so the old row numbers are dropped.
        clearSelection();
        Minecraft mc = Minecraft.getInstance();
        // Checked only after every deletion has been applied locally, so references are counted
        // against what remains.
        for (String name : deletedNames) PhotoCleanup.trashIfUnreferenced(mc, name, null);
    }

    private void transferSelectionTo(int destCard) {
        this.overlay = Overlay.NONE;
        int total = openPhotos().size();
        // Transfers use the same display-to-stored conversion and descending order as deletion.
        if (total == 0 || this.selection.isEmpty()) return;
        List<Integer> stored = new ArrayList<>();
        for (int d : this.selection) if (d >= 0 && d < total) stored.add(storedIndex(d, total));
        // Descending so moves/copies don't disturb the still-pending lower indices.
        stored.sort(Collections.reverseOrder());
        ComputerBlockEntity computer = computer();
        for (int s : stored) {
            // One payload type covers both actions; `pickerCopy` decides whether it is a copy or a
            // move.
            ClientPacketDistributor.sendToServer(new TransferPhotoPayload(this.pos, openCard, s, destCard, pickerCopy));
            if (computer != null) computer.transferPhoto(openCard, s, destCard, pickerCopy);
        }
        // The selection is cleared after every transfer, whether it was a copy or a move.
        clearSelection();
    }

    private void performReorder(int from, int gap) {
        int total = openPhotos().size();
        // Nothing happens with fewer than two photos, an invalid source row, or no drop gap.
        if (total <= 1 || from < 0 || from >= total || gap < 0) return;
        // Converts a boundary into a target row. Dropping below the dragged row subtracts one,
        // because taking the row out shifts the later rows up. With total 5: from 1 to gap 4 gives
        // 3, and from 3 to gap 1 gives 1. From 2, gaps 2 and 3 both give 2, which is a no-op.
        int to = gap > from ? gap - 1 : gap;
        to = Math.max(0, Math.min(to, total - 1));
        if (to == from) return;
        // Both ends are converted to stored order. With total 5, display 1 → 3 becomes stored 3 →
        // 1.
        int storedFrom = storedIndex(from, total);
        int storedTo = storedIndex(to, total);
        ClientPacketDistributor.sendToServer(new ReorderPhotoPayload(this.pos, this.openCard, storedFrom, storedTo));
        ComputerBlockEntity computer = computer();
        if (computer != null) computer.reorderPhoto(this.openCard, storedFrom, storedTo);
        // Follow the moved item.
        this.selection.clear();
        // The moved photo stays selected and focused at its new display row.
        this.selection.add(to);
        this.focus = to;
        this.anchor = to;
    }

    /**
     * Keeps only the characters accepted by `isNameChar`, then trims leading and trailing
     * whitespace.
     */
    private static String sanitize(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isNameChar(c)) sb.append(c);
        }
        return sb.toString().trim();
    }

    private static boolean sameFile(File a, File b) {
        try {
            // Any `IOException`, for example when either path does not exist, counts as "not the
            // same file".
            return Files.isSameFile(a.toPath(), b.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Accepts only ASCII letters, digits, hyphen, underscore, space and dot, so a name can never
     * contain a path separator.
     */
    private static boolean isNameChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '_' || c == ' ' || c == '.';
    }

    @Override
    public void onClose() {
        // The parent is passed straight to `setScreen`, including when it is null.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Called when Minecraft removes this screen, undoing the `ComputerCursor.hide` made on
        // each frame.
        ComputerCursor.restore();
    }
}
