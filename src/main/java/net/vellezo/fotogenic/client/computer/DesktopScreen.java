package net.vellezo.fotogenic.client.computer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.vellezo.fotogenic.ClientConfig;

/**
 * The computer's desktop: a gradient wallpaper, a grid of app icons, a logo
 * watermark and a taskbar showing the title and a status line. Each icon opens
 * its app screen.
 */
public class DesktopScreen extends Screen {
    /**
     * Default grid: each cell is the tile plus a gap, so with 4 columns the first row spans 28 to
     * 272 px.
     */
    private static final int TILE = 40;
    private static final int CELL_GAP = 18;
    private static final int GRID_LEFT = 28;
    private static final int GRID_TOP = 28;
    /** Tiles laid out per row in each icon block. */
    private static final int COLUMNS = 4;
    private static final int TASKBAR_H = 22;

    private static final Identifier LOGO =
        Identifier.fromNamespaceAndPath("fotogenic", "textures/gui/logo.png");
    private static final int LOGO_SIZE = 64;

    private final BlockPos pos;

    /** Desktop apps: persistent key, label, and the action it runs when opened. */
    private record App(String key, Component label, Runnable action) {}

    /**
     * The app key doubles as the texture name, so "gallery" loads textures/gui/app/gallery.png.
     */
    private static Identifier appIcon(String name) {
        return Identifier.fromNamespaceAndPath("fotogenic", "textures/gui/app/" + name + ".png");
    }

    /** The desktop's apps in grid order; the key also names the icon texture and saved position. */
    private App[] apps() {
        return new App[] {
            new App("gallery", Component.translatable("fotogenic.computer.app.gallery"), this::openGallery),
            new App("sdcards", Component.translatable("fotogenic.computer.app.sdcards"), this::openSdCards),
            new App("editor", Component.translatable("fotogenic.computer.app.editor"), this::openEditor),
            new App("enlarger", Component.translatable("fotogenic.computer.app.enlarger"), this::openEnlarger),
            new App("files", Component.translatable("fotogenic.computer.app.files"), this::openFiles),
            new App("browser", Component.translatable("fotogenic.computer.app.browser"), this::openBrowser),
            new App("settings", Component.translatable("fotogenic.computer.app.settings"), this::openSettings),
        };
    }
    /**
     * Kept across re-inits, so coming back from an app still shows the "opening" line for the app
     * last launched.
     */
    private Component status = Component.translatable("fotogenic.computer.status.ready");

    public DesktopScreen(BlockPos pos) {
        super(Component.translatable("fotogenic.computer.title"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        App[] apps = apps();

        Map<String, int[]> saved = ClientConfig.iconPositions();
        // With these constants a cell is 58 × 70; for example the sixth app (index 5) sits at col
        // 1, row 1, so (86, 98).
        int cellW = TILE + CELL_GAP;
        int cellH = TILE + DesktopIconWidget.LABEL_HEIGHT + CELL_GAP; // room for the label under the icon
        // Clamp restored positions to the current screen so a different window
        // size can never push an icon off-screen.
        int maxX = Math.max(0, width - TILE);
        // Both maxima are floored at 0 so that a tiny window never gives clamp an upper bound
        // below its lower bound.
        int maxY = Math.max(0, height - TILE - DesktopIconWidget.LABEL_HEIGHT);
        for (int i = 0; i < apps.length; i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = GRID_LEFT + col * cellW;
            int y = GRID_TOP + row * cellH;
            App app = apps[i];
            // A saved spot replaces the grid slot entirely; apps with no saved entry keep their
            // default cell.
            int[] spot = saved.get(app.key());
            if (spot != null) {
                x = Mth.clamp(spot[0], 0, maxX);
                y = Mth.clamp(spot[1], 0, maxY);
            }
            addRenderableWidget(new DesktopIconWidget(x, y, TILE, appIcon(app.key()),
                app.label(),
                () -> {
                    // Status is set before the action runs, because the action usually switches
                    // screens right away.
                    status = Component.translatable("fotogenic.computer.status.opening", app.label());
                    if (app.action() != null) {
                        app.action().run();
                    }
                },
                ClientConfig::movableIcons,          // drag-to-rearrange opt-in (client config)
                (nx, ny) -> ClientConfig.setIconPosition(app.key(), nx, ny)));
        }
    }

    /** Drops every saved icon position back to the default grid. */
    public void resetIconLayout() {
        ClientConfig.resetIconPositions();
        // Re-running the layout makes every icon fall back to its grid cell now that the saved map
        // has been cleared.
        rebuildWidgets();
    }

    private void openGallery() {
        Minecraft.getInstance().setScreen(new GalleryScreen(this, pos));
    }

    private void openSdCards() {
        Minecraft.getInstance().setScreen(new SdCardsScreen(this, pos));
    }

    private void openFiles() {
        Minecraft.getInstance().setScreen(new FilesScreen(this, pos));
    }

    /** Pick a photo, then enlarge it. */
    private void openEnlarger() {
        // One-element holder: the pick callback has to refer to the picker itself, which is not
        // assigned until its constructor returns. The enlarger then gets the picker as its parent,
        // so closing it goes back to the photo list.
        PhotoBrowseScreen[] browse = new PhotoBrowseScreen[1];
        browse[0] = new PhotoBrowseScreen(this, pos,
            Component.translatable("fotogenic.computer.app.enlarger"),
            (photo, card) -> Minecraft.getInstance().setScreen(
                new EnlargerScreen(browse[0], pos, card, photo)));
        Minecraft.getInstance().setScreen(browse[0]);
    }

    /** Pick a photo, then hand it to the editor. */
    private void openEditor() {
        // Same holder trick as the enlarger, so the editor returns to the picker rather than the
        // desktop.
        PhotoBrowseScreen[] browse = new PhotoBrowseScreen[1];
        browse[0] = new PhotoBrowseScreen(this, pos,
            Component.translatable("fotogenic.computer.app.editor"),
            (photo, card) -> Minecraft.getInstance().setScreen(
                new EditorScreen(browse[0], pos, card, photo)));
        Minecraft.getInstance().setScreen(browse[0]);
    }

    private void openBrowser() {
        Minecraft.getInstance().setScreen(new BrowserScreen(this));
    }

    private void openSettings() {
        Minecraft.getInstance().setScreen(new SettingsScreen(this));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Hidden every frame, not just once, and restored in removed().
        ComputerCursor.hide(); // the computer draws its own pointer
        ComputerTheme theme = ComputerTheme.current();
        // Wallpaper.
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());

        // Tinted watermark logo, centred above the taskbar.
        int scale = Math.max(1, Math.min(width, height) / 96);
        // Scale is a whole number of at least 1, e.g. 480 × 270 gives 270 / 96 = 2, so the logo is
        // 128 px.
        int size = LOGO_SIZE * scale;
        int lx = (width - size) / 2;
        // Centred within the area above the taskbar, not within the whole screen.
        int ly = (height - TASKBAR_H - size) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO, lx, ly, 0, 0, size, size,
            LOGO_SIZE, LOGO_SIZE, LOGO_SIZE, LOGO_SIZE, theme.logoTint());

        // Taskbar.
        int barY = height - TASKBAR_H;
        // (22 − 9) / 2 + 1 = 7 px below the top of the bar.
        int textY = barY + (TASKBAR_H - 9) / 2 + 1;
        graphics.fill(0, barY, width, height, theme.bar());
        graphics.text(font, this.title, 8, textY, theme.text());
        graphics.text(font, status, width / 2, textY, theme.textMuted());

        // Widgets are drawn after the wallpaper, logo and bar so icons sit on top of them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Drawn last so the pointer stays above every widget.
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    @Override
    public void removed() {
        ComputerCursor.restore();
    }
}
