package net.vellezo.fotogenic.client.journey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.villager.TechnicianParts;

/**
 * Full-screen Journey guide. The left column is a filterable, searchable, scrollable
 * creature list; the right panel holds the saved best shot or a live-rendered 3D
 * creature preview and the selected creature's name, stats, and flavour blurb.
 * Entries you haven't discovered show as "???" in the list and can't be selected.
 */
public class JourneyGuideScreen extends Screen {
    /**
     * Row height in pixels. Drawing, visibleRows and the click-to-row division in mouseClicked all
     * use it, so rows and hit-tests stay aligned.
     */
    private static final int ROW_H = 14;
    private static final int MARGIN = 24;
    private static final int SCROLLBAR_W = 4;

    /**
     * Ordinal i is also the index into filterLabels and filterX0/filterX1, and mouseClicked maps
     * tab i back via values()[i]. Keep all three in the same order.
     */
    private enum Filter { ALL, PASSIVE, HOSTILE }

    private final Set<Identifier> discovered;
    private final Set<Identifier> babies;
    /** Saved "best shot" per creature; present entries show the real photo instead of a render. */
    private final Map<Identifier, PhotoData> records;
    private final List<EntityType<?>> catalogue;
    private List<EntityType<?>> visible = new ArrayList<>();
    /** Cached live entities for 3D preview, keyed by type (built lazily, may be null). */
    private final Map<EntityType<?>, LivingEntity> renderCache = new HashMap<>();
    /**
     * Types whose preview entity was already attempted, so a failed or non-living type is not
     * constructed again every frame.
     */
    private final Set<EntityType<?>> renderTried = new HashSet<>();

    private Filter filter = Filter.ALL;
    private EntityType<?> selectedType;
    private int scrollRows = 0;

    private String searchQuery = "";
    private boolean searchFocused = false;

    // Layout
    private int listX0, listX1, detailX0, detailX1;
    private int contentTop, contentBottom;
    private int filterY, searchY;
    private final int[] filterX0 = new int[3];
    private final int[] filterX1 = new int[3];

    public JourneyGuideScreen(List<Identifier> discoveredIds, List<Identifier> babyIds, Map<Identifier, PhotoData> records) {
        super(Component.translatable("journey.fotogenic.title"));
        this.discovered = new HashSet<>(discoveredIds);
        this.babies = new HashSet<>(babyIds);
        this.records = records;
        this.catalogue = JourneyEntries.catalogue();
        // Runs before init has laid out the content area, so visibleRows() is 1 here. Scroll is
        // clamped again once init and rendering run.
        applyFilter();
        // Open on the first discovered creature if there is one.
        for (EntityType<?> t : catalogue) {
            if (discovered.contains(JourneyEntries.idOf(t))) {
                selectedType = t;
                break;
            }
        }
    }

    @Override
    protected void init() {
        listX0 = MARGIN;
        // The list ends at 42% of the width and the detail panel starts at 45%. At width 400 that
        // is 168 and 180, leaving room for the 4px scrollbar at 168 to 172.
        listX1 = (int) (this.width * 0.42);
        scrollbarX0 = listX1;
        detailX0 = (int) (this.width * 0.45);
        detailX1 = this.width - MARGIN;
        filterY = 38;
        searchY = 54;
        contentTop = 70;
        contentBottom = this.height - MARGIN;

        // Filter tabs are plain text links but keep generous hit-boxes (the padding + their
        // taller-than-text height below make them easy to click without cramping the row).
        Component[] labels = filterLabels();
        int fx = listX0;
        // Tabs sit 14px apart. mouseClicked widens each hit box by 3px per side, which leaves an
        // 8px dead gap between neighbours.
        for (int i = 0; i < 3; i++) {
            int w = this.font.width(labels[i]);
            filterX0[i] = fx;
            filterX1[i] = fx + w;
            fx += w + 14;
        }
        // init runs again on resize, so the selected row is brought back within the new number of
        // visible rows.
        ensureSelectedVisible();
    }

    @Override
    public boolean isPauseScreen() {
        return false; // keep the game running while the guide is open
    }

    // ------------------------------------------------------------------
    // Filtering / scrolling / selection
    // ------------------------------------------------------------------

    private static Component[] filterLabels() {
        return new Component[] {
                Component.translatable("journey.fotogenic.filter.all"),
                Component.translatable("journey.fotogenic.filter.passive"),
                Component.translatable("journey.fotogenic.filter.hostile"),
        };
    }

    private static boolean isHostile(EntityType<?> type) {
        return type.getCategory() == MobCategory.MONSTER;
    }

    /** Recomputes {@link #visible} from the current filter tab + search query. */
    private void applyFilter() {
        // Trimmed and lowercased with Locale.ROOT, the same way matchesSearch lowercases names, so
        // case never affects a match.
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        visible = new ArrayList<>();
        for (EntityType<?> t : catalogue) {
            boolean keep = switch (filter) {
                case ALL -> true;
                case PASSIVE -> !isHostile(t);
                case HOSTILE -> isHostile(t);
            };
            // An empty query keeps every type the tab allows, undiscovered ones included. Any
            // other query keeps only discovered matches.
            if (keep && (q.isEmpty() || matchesSearch(t, q))) {
                visible.add(t);
            }
        }
        // The list may have shrunk, and maxScroll depends on the rebuilt list, so this clamp must
        // follow the rebuild.
        scrollRows = Mth.clamp(scrollRows, 0, maxScroll());
    }

    /**
     * True iff {@code t} is a discovered creature whose name or id contains {@code q}
     * (already lowercased). Undiscovered entries never match, so searching can't spoil.
     */
    private boolean matchesSearch(EntityType<?> t, String q) {
        if (!discovered.contains(JourneyEntries.idOf(t))) {
            return false;
        }
        String name = JourneyEntries.title(t).getString().toLowerCase(Locale.ROOT);
        String idPath = JourneyEntries.idOf(t).getPath().toLowerCase(Locale.ROOT);
        return name.contains(q) || idPath.contains(q);
    }

    private void setSearch(String query) {
        this.searchQuery = query;
        this.scrollRows = 0;
        applyFilter();
        ensureSelectedVisible();
    }

    private void setFilter(Filter f) {
        if (filter != f) {
            filter = f;
            scrollRows = 0;
            applyFilter();
            ensureSelectedVisible();
        }
    }

    private int visibleRows() {
        // At least one row, even before layout or in a tiny window. Height 240 gives contentBottom
        // 216 and (216 - 70) / 14 = 10 rows.
        return Math.max(1, (contentBottom - contentTop) / ROW_H);
    }

    private int maxScroll() {
        return Math.max(0, visible.size() - visibleRows());
    }

    private void ensureSelectedVisible() {
        // A selection hidden by the filter or search leaves the scroll position unchanged; the
        // detail panel still shows it.
        int idx = selectedType == null ? -1 : visible.indexOf(selectedType);
        if (idx < 0) {
            return;
        }
        if (idx < scrollRows) {
            scrollRows = idx;
        } else if (idx >= scrollRows + visibleRows()) {
            // Puts the selection on the bottom row: index 12 with 10 rows gives scrollRows 3.
            scrollRows = idx - visibleRows() + 1;
        }
        scrollRows = Mth.clamp(scrollRows, 0, maxScroll());
    }

    // Thin scrollbar track/thumb along the inner edge of the list box.
    private static final int SCROLLBAR_COLOR_TRACK = 0x55101A28;
    private static final int SCROLLBAR_COLOR_THUMB = 0xFF7FD8FF;

    private int scrollbarX0;

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // Translucent full-screen scrim so the world shows faintly behind the glass panels.
        graphics.fillGradient(0, 0, this.width, this.height, 0xF00E1420, 0xF0202A38);

        // Title
        graphics.text(this.font, this.title, MARGIN, MARGIN, 0xFFEAF2FF);

        // Header progress (right-aligned) + trade progress bar under the title
        Component found = Component.translatable("journey.fotogenic.progress",
                discovered.size(), catalogue.size());
        graphics.text(this.font, found, listX1 - this.font.width(found), MARGIN, 0xFF8FB8D8);
        drawTradeProgress(graphics);

        // Filter tabs
        Component[] labels = filterLabels();
        for (int i = 0; i < 3; i++) {
            boolean active = filter.ordinal() == i;
            graphics.text(this.font, labels[i], filterX0[i], filterY, active ? 0xFF7FD8FF : 0xFF6E7A88);
            if (active) {
                graphics.fill(filterX0[i], filterY + 10, filterX1[i], filterY + 11, 0xFF7FD8FF);
            }
        }

        drawSearchBox(graphics);

        // Glass panels (dark translucent boxes for legibility)
        graphics.fill(listX0 - 4, contentTop - 4, listX1 + 4, contentBottom + 4, 0x40000000);

        // --- List ---
        scrollRows = Mth.clamp(scrollRows, 0, maxScroll());
        int rows = visibleRows();
        for (int i = 0; i < rows; i++) {
            int idx = scrollRows + i;
            if (idx >= visible.size()) {
                break;
            }
            EntityType<?> type = visible.get(idx);
            boolean disc = discovered.contains(JourneyEntries.idOf(type));
            boolean sel = type == selectedType;
            int ry = contentTop + i * ROW_H;
            if (sel) {
                graphics.fill(listX0 - 4, ry - 1, listX1 + 4, ry + ROW_H - 1, 0x553A7FB0);
            }
            Component label = disc ? JourneyEntries.title(type) : Component.literal("???");
            int color = disc ? (sel ? 0xFFFFFFFF : 0xFFD2DCE6) : 0xFF5E6B78;
            graphics.text(this.font, label, listX0 + 4, ry + 3, color);
        }
        // Scrollbar (thin track + accented thumb) on the list's inner edge.
        if (visible.size() > rows) {
            int trackH = contentBottom - contentTop;
            graphics.fill(scrollbarX0, contentTop, scrollbarX0 + SCROLLBAR_W, contentBottom, SCROLLBAR_COLOR_TRACK);
            // Thumb length is proportional to the visible share, with a minimum of 16px. A track
            // of 146 showing 10 of 40 rows gives 36.
            int thumbH = Math.max(16, trackH * rows / visible.size());
            int maxS = maxScroll();
            // The thumb travels trackH - thumbH (110 in that example) and reaches the bottom of
            // the track when scrollRows equals maxScroll.
            int thumbY = contentTop + (maxS == 0 ? 0 : (trackH - thumbH) * scrollRows / maxS);
            graphics.fill(scrollbarX0, thumbY, scrollbarX0 + SCROLLBAR_W, thumbY + thumbH, SCROLLBAR_COLOR_THUMB);
            graphics.fill(scrollbarX0, thumbY, scrollbarX0 + 1, thumbY + thumbH, 0xFFBDE7FF); // soft highlight
        }

        // --- Detail panel ---
        graphics.fill(detailX0 - 4, contentTop - 4, detailX1 + 4, contentBottom + 4, 0x40000000);
        // selectedType is only ever set to a discovered creature, so it is null only when none was
        // discovered at open.
        if (selectedType == null || !discovered.contains(JourneyEntries.idOf(selectedType))) {
            graphics.text(this.font, Component.translatable("journey.fotogenic.select_hint"),
                    detailX0 + 8, contentTop + 8, 0xFF8A97A4);
        } else {
            drawDetail(graphics, selectedType, mouseX, mouseY);
        }
    }

    private void drawSearchBox(GuiGraphicsExtractor graphics) {
        int y0 = searchY - 2;
        int y1 = searchY + 11;
        // Glass fill + accent border when focused, matching the panel aesthetic.
        graphics.fill(listX0 - 4, y0, listX1 + 4, y1, searchFocused ? 0x66123048 : 0x40000000);
        int bc = searchFocused ? 0xFF7FD8FF : 0xFF3A4654;
        graphics.fill(listX0 - 4, y0, listX1 + 4, y0 + 1, bc);
        graphics.fill(listX0 - 4, y1 - 1, listX1 + 4, y1, bc);
        graphics.fill(listX0 - 4, y0, listX0 - 3, y1, bc);
        graphics.fill(listX1 + 3, y0, listX1 + 4, y1, bc);

        int tx = listX0 + 2;
        int ty = searchY + 1;
        if (searchQuery.isEmpty() && !searchFocused) {
            graphics.text(this.font, Component.translatable("journey.fotogenic.search_hint"), tx, ty, 0xFF5E6B78);
        } else {
            // Blinks on a 500 ms half-period taken from the wall clock, so no tick counter is
            // needed.
            boolean caret = searchFocused && (System.currentTimeMillis() / 500) % 2 == 0;
            // Show only the tail of the query that fits in the box.
            String shown = searchQuery;
            int maxW = (listX1 + 2) - tx;
            // Drops leading characters until the text fits 4px inside the box, so the end being
            // typed stays visible.
            while (!shown.isEmpty() && this.font.width(shown) > maxW - 4) {
                shown = shown.substring(1);
            }
            graphics.text(this.font, Component.literal(shown + (caret ? "_" : "")), tx, ty, 0xFFE6EEF6);
        }
    }

    private boolean inSearchBox(double x, double y) {
        return x >= listX0 - 4 && x <= listX1 + 4
                && y >= searchY - 2 && y <= searchY + 11;
    }

    /** Draws the "next trade" gate progress bar beneath the header; a full bar once fully traded. */
    private void drawTradeProgress(GuiGraphicsExtractor graphics) {
        int found = discovered.size();
        int prev = 0;
        int next = -1;
        TechnicianParts.Part nextPart = null;
        // Reads PARTS in list order as ascending thresholds. prev is the last threshold reached (0
        // before any) and next is the first one still above the count.
        for (TechnicianParts.Part p : TechnicianParts.PARTS) {
            if (p.threshold() > found) {
                next = p.threshold();
                nextPart = p;
                break;
            }
            prev = p.threshold();
        }
        int barX0 = detailX0;
        int barX1 = detailX1;
        int barY = 35;
        int barH = 6;
        graphics.fill(barX0, barY, barX1, barY + barH, 0x55101A28);
        if (next >= 0 && nextPart != null) {
            // Share of the current step: thresholds 5 and 10 with 7 found give (7 - 5) / 5 = 0.4.
            // The result is clamped to 0..1.
            float frac = Math.max(0f, Math.min(1f, (float) (found - prev) / (next - prev)));
            int fillW = (int) ((barX1 - barX0) * frac);
            graphics.fill(barX0, barY, barX0 + fillW, barY + barH, 0xFF7FD8FF);
            Component name = new ItemStack(nextPart.item().get()).getHoverName();
            graphics.text(this.font, Component.translatable("journey.fotogenic.next_trade", name),
                    detailX0, MARGIN, 0xFF8FB8D8);
            Component countLabel = Component.literal(found + " / " + next);
            graphics.text(this.font, countLabel, detailX1 - this.font.width(countLabel), MARGIN, 0xFFD2DCE6);
        } else {
            graphics.fill(barX0, barY, barX1, barY + barH, 0xFF7FD8FF);
            graphics.text(this.font, Component.translatable("journey.fotogenic.trades_maxed"),
                    detailX0, MARGIN, 0xFF9FE89F);
        }
    }

    private void drawDetail(GuiGraphicsExtractor graphics, EntityType<?> type, int mouseX, int mouseY) {
        // Name
        graphics.text(this.font, JourneyEntries.title(type), detailX0 + 8, contentTop + 6, 0xFF7FD8FF);

        // Creature preview area
        int boxTop = contentTop + 20;
        int boxBot = contentTop + 96;
        renderCreature(graphics, type, detailX0 + 8, boxTop, detailX1 - 8, boxBot, mouseX, mouseY);

        // Stats
        int sy = boxBot + 8;
        // A value of 0 means the type has no default attribute supplier or no max health.
        int hp = Math.round(JourneyEntries.maxHealth(type));
        graphics.text(this.font, Component.translatable("journey.fotogenic.stat.temperament",
                JourneyEntries.temperament(type)), detailX0 + 8, sy, 0xFFD2DCE6);
        graphics.text(this.font, Component.translatable("journey.fotogenic.stat.health", hp),
                detailX0 + 8, sy + 11, 0xFFD2DCE6);

        // Baby cameo line (only for families that have a baby form): did we catch one yet?
        int by = sy + 28;
        boolean babyFound = babies.contains(JourneyEntries.idOf(type));
        // A found baby shows the line without building an entity. Otherwise instanceFor may
        // construct one just for the AgeableMob test. Without a level it yields null, so the line
        // is hidden.
        if (babyFound || instanceFor(type) instanceof AgeableMob) {
            Component babyState = Component.translatable(babyFound
                    ? "journey.fotogenic.baby.found"
                    : "journey.fotogenic.baby.not_yet");
            graphics.text(this.font, Component.translatable("journey.fotogenic.stat.baby", babyState),
                    detailX0 + 8, sy + 22, babyFound ? 0xFF9FE89F : 0xFF8A97A4);
            by = sy + 38;
        }

        // Blurb (wrapped)
        for (FormattedCharSequence line : this.font.split(JourneyEntries.blurb(type), detailX1 - detailX0 - 16)) {
            // Wrapped to the panel width minus 8px padding on each side, at 10px per line.
            graphics.text(this.font, line, detailX0 + 8, by, 0xFFAEB9C4);
            by += 10;
        }
    }

    /**
     * Fits {@code photo} inside the box at ({@code x0},{@code y0})–({@code x1},{@code y1}),
     * preserving its aspect ratio, with a small "best shot" caption.
     */
    private void drawRecordPhoto(GuiGraphicsExtractor graphics, PhotoData photo, int x0, int y0, int x1, int y1) {
        int boxW = x1 - x0;
        int boxH = y1 - y0;
        // A non-positive aspect falls back to square, so the divisions below cannot give a zero or
        // negative size.
        float aspect = photo.aspect() > 0 ? photo.aspect() : 1f;
        int w = boxW;
        // Fit to width, then to height if too tall. A 200x76 box with aspect 16/9 gives h 113, so
        // h becomes 76 and w 135.
        int h = Math.round(w / aspect);
        if (h > boxH) {
            h = boxH;
            w = Math.round(h * aspect);
        }
        int px = x0 + (boxW - w) / 2;
        int py = y0 + (boxH - h) / 2;
        // Dark mat behind/around the photo, then the player's actual shot.
        graphics.fill(px - 2, py - 2, px + w + 2, py + h + 2, 0xFF0E1620);
        Identifier tex = PhotoTextures.getOrLoad(photo.screenshotName());
        graphics.blit(tex, px, py, px + w, py + h, photo.cropU0(), photo.cropU1(), photo.cropV0(), photo.cropV1());
        graphics.text(this.font, Component.translatable("journey.fotogenic.best_shot"), px + 3, py + 3, 0xFFFFE08A);
    }

    /** Renders the saved best shot, or a 3D preview of the creature that follows the mouse. */
    private void renderCreature(GuiGraphicsExtractor graphics, EntityType<?> type,
                                int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        // Real screenshot takes precedence over a live 3D render when one has been saved.
        PhotoData record = records.get(JourneyEntries.idOf(type));
        if (record != null) {
            drawRecordPhoto(graphics, record, x0, y0, x1, y1);
            return;
        }

        LivingEntity inst = instanceFor(type);
        int cx = (x0 + x1) / 2;
        int cy = (y0 + y1) / 2;
        if (inst == null) {
            // No client instance available — just draw a question mark.
            graphics.text(this.font, Component.literal("?"), cx - 3, cy - 4, 0xFF55606C);
            return;
        }
        // Scale so the creature roughly fills the box.
        float bb = Math.max(inst.getBbWidth(), inst.getBbHeight());
        // Larger creatures get a smaller scale. A bounding size of 1.8 gives 17, anything at or
        // under 1 hits the cap of 32, and sizes above about 5.3 hit the floor of 6.
        int size = Mth.clamp((int) (32f / Math.max(0.5f, bb)), 6, 32);
        // atan keeps the look angle within ±π/2 however far away the mouse is. A 40px offset gives
        // about 0.79 rad.
        float ax = (float) Math.atan((cx - mouseX) / 40.0);
        float ay = (float) Math.atan((cy - mouseY) / 40.0);
        try {
            InventoryScreen.renderEntityInInventoryFollowsAngle(
                    graphics, x0, y0, x1, y1, size, 0.0F, ax, ay, inst);
        } catch (Exception ignored) {
            graphics.text(this.font, Component.literal("?"), cx - 3, cy - 4, 0xFF55606C);
        }
    }

    /** Lazily creates (and caches) a client-side entity instance of {@code type} for preview. */
    private LivingEntity instanceFor(EntityType<?> type) {
        // Uses containsKey rather than a null test, because null results are cached as well.
        if (renderCache.containsKey(type)) {
            return renderCache.get(type);
        }
        if (renderTried.contains(type)) {
            return null;
        }
        renderTried.add(type);
        LivingEntity result = null;
        Minecraft mc = Minecraft.getInstance();
        // Without a level no instance is built and the null is cached, so this screen does not
        // retry even if a level appears later.
        if (mc.level != null) {
            try {
                Entity e = type.create(mc.level, EntitySpawnReason.LOAD);
                if (e instanceof LivingEntity l) {
                    result = l;
                }
            } catch (Exception ignored) {
                // Entities that fail to construct client-side are skipped.
            }
        }
        renderCache.put(type, result);
        return result;
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchFocused) {
            int cp = event.codepoint();
            // Rejects control codepoints below 32 and DEL. toChars turns codepoints above U+FFFF
            // into a surrogate pair.
            if (cp >= 32 && cp != 127) { // printable (skip control + DEL)
                setSearch(searchQuery + new String(Character.toChars(cp)));
                return true;
            }
        }
        return super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (searchFocused) {
            int key = event.key();
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!searchQuery.isEmpty()) {
                    setSearch(searchQuery.substring(0, searchQuery.length() - 1));
                }
                // Consumed even when the query is empty, so Backspace never reaches the parent
                // handler while the field is focused.
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                searchFocused = false;
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                searchFocused = false; // consume so Esc doesn't close the screen...
                return true;            // ...and just unfocus the field
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            if (inSearchBox(event.x(), event.y())) {
                searchFocused = true;
                return true;
            }
            // Any other left click removes focus, and this happens before the tab, scrollbar and
            // row tests.
            searchFocused = false; // click elsewhere defocuses the box

            if (event.y() >= filterY - 2 && event.y() <= filterY + 11) {
                for (int i = 0; i < 3; i++) {
                    if (event.x() >= filterX0[i] - 3 && event.x() <= filterX1[i] + 3) {
                        setFilter(Filter.values()[i]);
                        return true;
                    }
                }
            }
            // Scrollbar click: jump to the clicked position along the track.
            if (visible.size() > visibleRows()
                    && event.x() >= scrollbarX0 - 1 && event.x() <= scrollbarX0 + SCROLLBAR_W + 1
                    && event.y() >= contentTop && event.y() <= contentBottom) {
                // Tested before row selection because the track's x range lies inside the row
                // band. In the other order, a click on the bar would select a row.
                scrollToY(event.y());
                return true;
            }
            // Click a list row to select (only discovered entries respond)
            if (event.x() >= listX0 - 4 && event.x() <= listX1 + 4
                    && event.y() >= contentTop && event.y() < contentBottom) {
                int row = (int) ((event.y() - contentTop) / ROW_H);
                int idx = scrollRows + row;
                // Only drawn rows count: the few pixels below the last row hit none.
                if (row < visibleRows() && idx >= 0 && idx < visible.size()
                        && discovered.contains(JourneyEntries.idOf(visible.get(idx)))) {
                    selectedType = visible.get(idx);
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Sets the scroll position from a y coordinate on the scrollbar track. */
    private void scrollToY(double y) {
        int rows = visibleRows();
        if (visible.size() <= rows) {
            return;
        }
        int trackH = contentBottom - contentTop;
        // Same thumb length as drawn in extractRenderState; the two must change together.
        int thumbH = Math.max(16, trackH * rows / visible.size());
        int usable = Math.max(1, trackH - thumbH);
        // Centres the thumb on the cursor: y at contentTop + thumbH / 2 maps to 0, and y one full
        // usable track lower maps to maxScroll.
        double rel = (y - contentTop - thumbH / 2.0) / usable;
        scrollRows = Mth.clamp((int) Math.round(rel * maxScroll()), 0, maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // One row per wheel event whatever its magnitude, anywhere on the screen. Wheel up
            // (positive) scrolls towards the top.
            scrollRows = Mth.clamp(scrollRows - (int) Math.signum(scrollY), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
