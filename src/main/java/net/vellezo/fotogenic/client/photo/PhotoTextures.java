package net.vellezo.fotogenic.client.photo;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.vellezo.fotogenic.FotoGenicMod;

/**
 * Loads screenshot PNGs from {@code screenshots/fotogenic/} as GPU textures,
 * cached by filename. Falls back to {@link #BLANK} if the file is missing or
 * fails to decode, and requests missing photos from the server.
 */
public final class PhotoTextures {
    public static final Identifier BLANK = Identifier.fromNamespaceAndPath("fotogenic", "textures/item/photo_blank.png");

    /**
     * Only successful loads are cached. A failed load returns BLANK uncached, so the next call
     * tries again.
     */
    private static final Map<String, Identifier> CACHE = new HashMap<>();

    private PhotoTextures() {}

    private static Identifier idFor(String screenshotName) {
        // Strip ".png", replace remaining dots and spaces and lowercase for the identifier path.
        String safe = screenshotName.replace(".png", "").replace(".", "_").replace(" ", "_").toLowerCase(Locale.ROOT);
        return Identifier.fromNamespaceAndPath("fotogenic", "dynamic/photo/" + safe);
    }

    /** Drop a cached texture so the next {@link #getOrLoad} re-reads the file. */
    public static void evict(String screenshotName) {
        // Only the name mapping is dropped. The next load registers under the same id again.
        CACHE.remove(screenshotName);
    }

    /**
     * Register an in-memory image as a texture under {@code screenshotName}
     * without reading the file off disk.
     *
     * <p>Takes ownership of {@code image}; if the name is already cached the
     * image is closed and the existing texture kept.
     */
    public static void putLoaded(String screenshotName, NativeImage image) {
        // An existing entry wins. The new image is closed because this method owns it.
        if (CACHE.containsKey(screenshotName)) {
            image.close();
            return;
        }
        try {
            DynamicTexture tex = new DynamicTexture(() -> "fotogenic/photo/" + screenshotName, image);
            Identifier id = idFor(screenshotName);
            Minecraft.getInstance().getTextureManager().register(id, tex);
            CACHE.put(screenshotName, id);
        } catch (Exception e) {
            FotoGenicMod.LOGGER.warn("Could not register captured photo texture '{}': {}", screenshotName, e.getMessage());
            // The image is closed on failure because ownership was taken.
            image.close();
        }
    }

    /**
     * Returns a texture Identifier for the given screenshot file, loading it
     * on demand. A missing file is requested from the server and
     * {@link #BLANK} is returned until it arrives.
     */
    public static Identifier getOrLoad(String screenshotName) {
        Identifier cached = CACHE.get(screenshotName);
        if (cached != null) return cached;

        NativeImage image = null;
        try {
            File dir = new File(Minecraft.getInstance().gameDirectory, "screenshots/fotogenic");
            File file = new File(dir, screenshotName);
            // A name that resolves outside the folder gets BLANK and is never requested.
            if (!isWithin(dir, file)) {
                return BLANK;
            }
            if (!file.exists()) {
                // Not stored locally: ask the server for it. BLANK until it arrives.
                PhotoShareClient.requestIfNeeded(screenshotName);
                return BLANK;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                // The stream is closed here, and the decoded image passes to the DynamicTexture.
                image = NativeImage.read(in);
            }
            DynamicTexture tex = new DynamicTexture(() -> "fotogenic/photo/" + screenshotName, image);
            Identifier id = idFor(screenshotName);
            Minecraft.getInstance().getTextureManager().register(id, tex);
            CACHE.put(screenshotName, id);
            return id;
        } catch (Exception e) {
            FotoGenicMod.LOGGER.warn("Could not load photo texture '{}': {}", screenshotName, e.getMessage());
            // A decoded image that was not registered is closed. The failure is not cached, so the
            // file is read again on the next call.
            if (image != null) image.close();
            return BLANK;
        }
    }

    private static boolean isWithin(File base, File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }
}
