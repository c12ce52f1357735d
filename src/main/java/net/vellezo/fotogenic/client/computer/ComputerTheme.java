package net.vellezo.fotogenic.client.computer;

import net.vellezo.fotogenic.ClientConfig;

/**
 * Color palette for everything the computer GUI draws (wallpaper, bars, panels, chips, text).
 *
 * <p>One shared current theme, persisted through {@link ClientConfig}. GUI classes read
 * {@link #current()} at draw time, so switching repaints on the next frame.
 */
public record ComputerTheme(int wallpaperTop, int wallpaperBottom, int logoTint, int bar,
                            int text, int textMuted, int panel, int highlight, int iconHoverFill,
                            int button, int buttonHover, int buttonBorder, int buttonBorderHover,
                            int buttonText) {

    /** Dark wallpaper, light text. */
    public static final ComputerTheme DARK = new ComputerTheme(
            0xFF21557F, 0xFF0B1C2C, 0x59FFFFFF, 0xCC0A0F14,
            0xFFDCEBFB, 0xFF9FC4E8, 0xFF14324A, 0xFFDCEBFB, 0x44FFFFFF,
            0xFF1E4A6E, 0xFF3A6EA5, 0xFF0B1C2C, 0xFFDCEBFB, 0xFFDCEBFB);

    /** Light wallpaper, dark text. */
    public static final ComputerTheme LIGHT = new ComputerTheme(
            0xFFF2F5F9, 0xFFD2DBE6, 0x33203040, 0xF0E4EAF1,
            0xFF18222E, 0xFF5C6B7A, 0xFFDCE3EC, 0xFF3A6EA5, 0x22000000,
            0xFFCAD8E8, 0xFFB0C6E0, 0xFF9FB2C8, 0xFF18222E, 0xFF18222E);

    /**
     * Starts as DARK until syncFromConfig() runs.
     */
    private static ComputerTheme current = DARK;

    public static ComputerTheme current() {
        return current;
    }

    /** Swaps the palette and persists the choice. */
    public static void set(ComputerTheme theme) {
        current = theme;
        // Compared by identity, so any palette other than LIGHT is stored as dark.
        ClientConfig.setLightTheme(theme == LIGHT);
    }

    /** Adopts the persisted preference. */
    public static void syncFromConfig() {
        current = ClientConfig.LIGHT_THEME.get() ? LIGHT : DARK;
    }

    public boolean isDark() {
        // Uses identity, not record equality, so a separately built copy of DARK's values does not
        // count as dark here.
        return this == DARK;
    }
}
