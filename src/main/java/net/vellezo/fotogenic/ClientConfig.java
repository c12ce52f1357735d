package net.vellezo.fotogenic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

/**
 * Client-only settings (theme, desktop layout).
 *
 * <p>Every accessor guards on {@link #SPEC} being loaded, so reads before the config exists fall
 * back to defaults and writes are skipped.</p>
 */
public final class ClientConfig {
    private ClientConfig() {
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LIGHT_THEME = BUILDER
            .comment("Use the light desktop theme on the in-game computer (false = the default dark theme).")
            .define("lightTheme", false);

    // Off by default; turning this on lets the user drag desktop apps to rearrange them.
    public static final ModConfigSpec.BooleanValue MOVABLE_ICONS = BUILDER
            .comment("Allow dragging the computer desktop's app icons to rearrange them.")
            .define("movableIcons", false);

    // Saved cell coordinates as "app=x,y" entries.
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ICON_POSITIONS = BUILDER
            .comment("Saved desktop icon positions as \"app=x,y\" entries; managed by the desktop.")
            .defineListAllowEmpty("iconPositions", List.of(), () -> "gallery=0,0", ClientConfig::validPosition);

    /**
     * Static fields initialise in source order, so this must stay after every define call; a value
     * defined below it would not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Writes the theme through to disk, if it has changed. */
    public static void setLightTheme(boolean light) {
        // Comparing before setting means an unchanged value never triggers a disk write.
        if (SPEC.isLoaded() && LIGHT_THEME.get() != light) {
            LIGHT_THEME.set(light);
            SPEC.save();
        }
    }

    /** Whether the desktop icons may be dragged. Fails closed until the config is loaded. */
    public static boolean movableIcons() {
        return SPEC.isLoaded() && MOVABLE_ICONS.get();
    }

    public static void setMovableIcons(boolean movable) {
        if (SPEC.isLoaded() && MOVABLE_ICONS.get() != movable) {
            MOVABLE_ICONS.set(movable);
            SPEC.save();
        }
    }

    /**
     * Saved per-app icon cells keyed by app name. Malformed entries are skipped, and an empty map
     * comes back until the config loads.
     */
    public static Map<String, int[]> iconPositions() {
        Map<String, int[]> positions = new LinkedHashMap<>();
        if (!SPEC.isLoaded()) return positions;
        for (String entry : ICON_POSITIONS.get()) {
            int[] xy = parseXy(entry);
            // parseXy has already checked that '=' exists past index 0, so the key is never empty.
            // For example, "gallery=3,1" gives the key "gallery" and the cell [3, 1].
            if (xy != null) positions.put(entry.substring(0, entry.indexOf('=')), xy);
        }
        return positions;
    }

    /** Records one icon's cell and writes the whole set through, if the config is loaded. */
    public static void setIconPosition(String app, int x, int y) {
        if (!SPEC.isLoaded()) return;
        // The map is rebuilt from the parsed entries, so malformed saved entries are dropped on
        // this write. LinkedHashMap keeps the saved order: an existing app keeps its place, and a
        // new app is appended.
        Map<String, int[]> positions = iconPositions();
        positions.put(app, new int[]{x, y});
        List<String> entries = new ArrayList<>(positions.size());
        positions.forEach((key, xy) -> entries.add(key + "=" + xy[0] + "," + xy[1]));
        ICON_POSITIONS.set(entries);
        SPEC.save();
    }

    /** Forget every saved icon cell. */
    public static void resetIconPositions() {
        if (SPEC.isLoaded() && !ICON_POSITIONS.get().isEmpty()) {
            ICON_POSITIONS.set(List.of());
            SPEC.save();
        }
    }

    /**
     * Element validator for the list. Non-string elements and entries parseXy rejects fail it.
     */
    private static boolean validPosition(Object obj) {
        return obj instanceof String entry && parseXy(entry) != null;
    }

    private static int @Nullable [] parseXy(String entry) {
        int eq = entry.indexOf('=');
        // Rejects entries with no '=' and entries with an empty key, such as "=1,2".
        if (eq <= 0) return null;
        // split drops trailing empty strings, so "a=1," yields one part and fails, and "a=1,2,3"
        // yields three parts and fails.
        String[] parts = entry.substring(eq + 1).split(",");
        if (parts.length != 2) return null;
        try {
            // trim lets "a= 1 , 2" through. Negative cells parse, and out-of-int values throw and
            // return null.
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
