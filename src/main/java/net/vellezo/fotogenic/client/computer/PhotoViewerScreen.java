/*
 * Shows one photo fitted inside the window, with the title in a header band, an optional note
 * under the image and a hint in a footer bar. Each frame the image's box is computed from the
 * screen size and the photo's aspect ratio, then a theme-colored frame and the texture from
 * PhotoTextures are drawn. The system cursor is hidden every frame and replaced by ComputerCursor,
 * which is drawn last. The cursor is restored when the screen is removed, and closing returns to
 * the parent screen.
 */
package net.vellezo.fotogenic.client.computer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.PhotoData;

import org.jspecify.annotations.Nullable;

/**
 * Full-window image viewer. The image is the photo's screenshot file, loaded through
 * {@link PhotoTextures}.
 */
public class PhotoViewerScreen extends Screen {

    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;

    private final @Nullable Screen parent;
    private final PhotoData photo;
    private final @Nullable Component note; // shown under the image, or null

    public PhotoViewerScreen(@Nullable Screen parent, final Component title, final PhotoData photo,
            final @Nullable Component note) {
        super(title);
        this.parent = parent;
        this.photo = photo;
        this.note = note;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());
        graphics.text(font, title, MARGIN, 11, theme.text());

        // Aspect-fit the image into the area between header and footer.
        int availW = width - MARGIN * 2;
        // The height excludes the header, the bottom margin and the footer. For example, a height
        // of 240 leaves 240 - 30 - 22 - 22 = 166.
        int availH = height - HEADER_H - MARGIN - FOOTER_H;
        // A zero or negative aspect falls back to 1 (square), so the divisions below never use a
        // non-positive ratio.
        float aspect = photo.aspect() > 0 ? photo.aspect() : 1f;
        int w = availW;
        // The image is first fitted to the full width and shrunk only if it is then too tall. For
        // example, width 400 gives availW 356; aspect 2 gives h 178, which is over 166, so h
        // becomes 166 and w becomes 332.
        int h = Math.round(w / aspect);
        if (h > availH) {
            h = availH;
            w = Math.round(h * aspect);
        }
        int x = (width - w) / 2;
        int y = HEADER_H + (availH - h) / 2;
        // The frame is filled 3 px larger on every side before the blit, so only a border shows
        // around the image.
        graphics.fill(x - 3, y - 3, x + w + 3, y + h + 3, theme.panel());
        Identifier tex = PhotoTextures.getOrLoad(photo.screenshotName());
        // UVs 0 to 1 stretch the whole texture over the fitted w by h box.
        graphics.blit(tex, x, y, x + w, y + h, 0f, 1f, 0f, 1f);

        if (note != null) {
            graphics.centeredText(font, note, width / 2, y + h + 8, theme.textMuted());
        }

        int footY = height - FOOTER_H + 7;
        graphics.fill(0, height - FOOTER_H, width, height, theme.bar());
        graphics.text(font, Component.translatable("gui.fotogenic.viewer.hint"), 8, footY, theme.textMuted());

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The cursor is drawn after super so it sits above everything else.
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    @Override
    public void onClose() {
        // Esc / close go back to the parent screen.
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Undoes the hide() that every frame performs.
        ComputerCursor.restore();
    }
}
