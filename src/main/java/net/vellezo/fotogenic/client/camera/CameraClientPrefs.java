package net.vellezo.fotogenic.client.camera;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Client-local viewfinder preferences: the composition-line toggle, the last-used settings row and
 * a "prefer Gallery" flag. Persisted to {@code fotogenic_client.json} in
 * {@link FMLPaths#CONFIGDIR}; nothing here is sent to the server.
 */
public final class CameraClientPrefs {
    /**
     * Resolved once, at class initialisation, from the config directory.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("fotogenic_client.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static boolean showComposition = true;
    /** Last-used settings row. */
    private static int settingsRow = 0;
    private static boolean preferGallery = false;

    private CameraClientPrefs() {
    }

    public static boolean isShowComposition() {
        return showComposition;
    }

    public static void toggleShowComposition() {
        showComposition = !showComposition;
        save();
    }

    public static int getSettingsRow() {
        return settingsRow;
    }

    public static void setSettingsRow(int row) {
        settingsRow = row;
        save();
    }

    public static boolean getPreferGallery() {
        return preferGallery;
    }

    public static void setPreferGallery(boolean value) {
        preferGallery = value;
        save();
    }

    /** Reads the preferences from disk; keeps the defaults if the file is missing or unreadable. */
    public static void load() {
        // A missing file leaves the defaults in place. Keys absent from the file keep their
        // current values.
        if (!Files.exists(FILE)) {
            return;
        }
        // A bad value (such as a string where a boolean is expected) throws partway through.
        // Fields read before it keep their new values, and the rest keep the defaults.
        try {
            JsonObject obj = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            if (obj.has("showComposition")) {
                showComposition = obj.get("showComposition").getAsBoolean();
            }
            if (obj.has("settingsRow")) {
                // The row is not range-checked here, so callers must cope with any stored number.
                settingsRow = obj.get("settingsRow").getAsInt();
            }
            if (obj.has("preferGallery")) {
                preferGallery = obj.get("preferGallery").getAsBoolean();
            }
        } catch (Exception ignored) {
            // Corrupt/unreadable -- stick with defaults rather than throwing on startup.
        }
    }

    /**
     * Rewrites all three fields on every change. Call load() before any setter, or a setter called
     * first overwrites the file with defaults. Only IOException is caught.
     */
    private static void save() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("showComposition", showComposition);
            obj.addProperty("settingsRow", settingsRow);
            obj.addProperty("preferGallery", preferGallery);
            Files.writeString(FILE, GSON.toJson(obj));
        } catch (IOException ignored) {
            // Non-fatal -- losing a preference shouldn't crash anything.
        }
    }
}
