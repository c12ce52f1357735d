package net.vellezo.fotogenic.client.photo;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.FotoGenicMod;
import net.vellezo.fotogenic.network.PhotoRequestPayload;
import net.vellezo.fotogenic.network.PhotoUploadPayload;
import net.vellezo.fotogenic.photo.PhotoStore;
import net.vellezo.fotogenic.photo.PhotoTransfer;

/**
 * Client half of multiplayer photo sharing: uploads local captures to the
 * server in chunks, requests missing photos, and reassembles and registers
 * the photos received back.
 */
public final class PhotoShareClient {
    /** Names already uploaded this session; removed again when an upload fails. */
    private static final Set<String> uploaded = ConcurrentHashMap.newKeySet();
    /** Names already requested this session. */
    private static final Set<String> requested = ConcurrentHashMap.newKeySet();
    private static final PhotoTransfer incoming = new PhotoTransfer();

    private PhotoShareClient() {}

    /** Upload a local capture to the server (no-op if done before). */
    public static void upload(String screenshotName) {
        // add returns false for a known name. This stops repeat uploads before any file I/O, even
        // with concurrent callers.
        if (screenshotName == null || !uploaded.add(screenshotName)) return;
        try {
            File dir = new File(Minecraft.getInstance().gameDirectory, "screenshots/fotogenic");
            File file = new File(dir, screenshotName);
            // A name outside the folder stays marked as uploaded, so it is never tried again this
            // session.
            if (!isWithin(dir, file)) {
                return;
            }
            if (!file.exists()) {
                uploaded.remove(screenshotName); // retry once it exists
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            // Sent in chunks of PhotoStore.CHUNK bytes.
            int total = Math.max(1, (data.length + PhotoStore.CHUNK - 1) / PhotoStore.CHUNK);
            for (int i = 0; i < total; i++) {
                int from = i * PhotoStore.CHUNK;
                int to = Math.min(data.length, from + PhotoStore.CHUNK);
                ClientPacketDistributor.sendToServer(new PhotoUploadPayload(screenshotName, total, i,
                        Arrays.copyOfRange(data, from, to)));
            }
        } catch (Exception e) {
            // Unmarking the name lets a later call retry. Chunks already sent are not taken back.
            uploaded.remove(screenshotName);
            FotoGenicMod.LOGGER.warn("Photo upload failed for '{}': {}", screenshotName, e.getMessage());
        }
    }

    /** Request a missing photo (no-op if already requested this session). */
    public static void requestIfNeeded(String name) {
        // requested is cleared only in receive, once a photo completes.
        if (name == null || !requested.add(name)) return;
        ClientPacketDistributor.sendToServer(new PhotoRequestPayload(name));
    }

    /** Inbound download chunk; a completed photo is decoded and registered as a texture. */
    public static void receive(String name, int total, int index, byte[] chunk) {
        // Nothing happens until accept returns the assembled bytes.
        byte[] png = incoming.accept(name, total, index, chunk);
        if (png == null) return;
        try {
            // The old entry is evicted first because putLoaded keeps an existing entry and closes
            // the new image.
            PhotoTextures.evict(name);
            PhotoTextures.putLoaded(name, NativeImage.read(png));
        } catch (Exception e) {
            FotoGenicMod.LOGGER.warn("Failed to decode shared photo '{}': {}", name, e.getMessage());
        }
        // The name is cleared even if decoding failed, so a later getOrLoad can request it again.
        requested.remove(name);
    }

    private static boolean isWithin(File base, File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }
}
