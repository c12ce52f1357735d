/*
 * Decides whether a capture under screenshots/fotogenic is still referenced and, if it is not,
 * moves it into a .trash subfolder. Computer and photo block entities are searched only after
 * being passed to the register methods, and weak sets let unloaded ones drop out without
 * unregistering. trashIfUnreferenced first calls isReferencedLoaded, which scans the player
 * inventory, the open menu slots, the carried stack, the registered computers' cards and the
 * registered photo blocks. Only when nothing matches does it move the file and evict its cached
 * texture. The ignore stack is compared by identity and skipped only in the player-side scans.
 */
package net.vellezo.fotogenic.client.photo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.FotoGenicMod;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.block.entity.PhotoBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;

import org.jspecify.annotations.Nullable;

/**
 * Client-side orphan screenshot cleanup: checks the player's inventory, the
 * open menu, the carried stack and the loaded computer / photo block entities
 * for references to a screenshot, and moves unreferenced captures to
 * {@code .trash}.
 */
public final class PhotoCleanup {
    /**
     * Backed by WeakHashMap, so an entry disappears once its block entity is otherwise
     * unreachable. The set is not synchronized.
     */
    private static final Set<ComputerBlockEntity> COMPUTERS = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<PhotoBlockEntity> PHOTO_BLOCKS = Collections.newSetFromMap(new WeakHashMap<>());

    private PhotoCleanup() {}

    /** Tracks a loaded block entity (held weakly). */
    public static void registerComputer(ComputerBlockEntity be) {
        COMPUTERS.add(be);
    }

    public static void registerPhotoBlock(PhotoBlockEntity be) {
        PHOTO_BLOCKS.add(be);
    }

    /** Is the screenshot still referenced by ANY loaded item / print? */
    public static boolean isReferencedLoaded(Minecraft mc, String name, @Nullable ItemStack ignore) {
        if (mc.player != null) {
            Inventory inv = mc.player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (s != ignore && stackReferences(s, name)) return true;
            }
            if (mc.player.containerMenu != null) {
                for (Slot slot : mc.player.containerMenu.slots) {
                    ItemStack s = slot.getItem();
                    if (s != ignore && stackReferences(s, name)) return true;
                }
                ItemStack carried = mc.player.containerMenu.getCarried();
                if (carried != ignore && stackReferences(carried, name)) return true;
            }
        }
        for (ComputerBlockEntity be : COMPUTERS) {
            // A removed block entity can stay in the set until it is collected, so it is skipped
            // explicitly.
            if (be.isRemoved()) continue;
            for (ItemStack card : be.getCards()) {
                if (stackReferences(card, name)) return true;
            }
        }
        for (PhotoBlockEntity be : PHOTO_BLOCKS) {
            if (be.isRemoved()) continue;
            PhotoData d = be.getPhotoData();
            if (d != null && name.equals(d.screenshotName())) return true;
        }
        return false;
    }

    private static boolean stackReferences(ItemStack stack, String name) {
        if (stack == null || stack.isEmpty()) return false;
        // One stack can carry both an SD card's photo list and single photo data; both are checked
        // before returning false.
        SdCardData card = stack.get(ModDataComponents.SD_CARD_DATA.get());
        if (card != null) {
            for (PhotoData p : card.photos()) {
                if (name.equals(p.screenshotName())) return true;
            }
        }
        PhotoData single = stack.get(ModDataComponents.PHOTO_DATA.get());
        return single != null && name.equals(single.screenshotName());
    }

    /**
     * Move the capture to {@code .trash/} if it is no longer referenced, and
     * evict it from the client texture cache once moved.
     */
    public static void trashIfUnreferenced(Minecraft mc, String name, @Nullable ItemStack ignore) {
        // Returning on a null or empty name means the folder itself is never resolved as the file
        // to move.
        if (name == null || name.isEmpty()) return;
        if (isReferencedLoaded(mc, name, ignore)) {
            return;
        }
        File dir = new File(mc.gameDirectory, "screenshots/fotogenic");
        File file = new File(dir, name);
        // isWithin rejects names that resolve outside the folder, such as ones containing "..",
        // and isFile skips directories and missing files.
        if (!isWithin(dir, file) || !file.isFile()) {
            return;
        }
        File trashDir = new File(dir, ".trash");
        trashDir.mkdirs();
        File dest = new File(trashDir, name);
        // Append _n before the extension until the name is free.
        for (int n = 1; dest.exists(); n++) {
            // Each attempt rewrites the original name: "shot.png" becomes "shot_1.png", then
            // "shot_2.png"; "a.b.png" becomes "a.b_1.png"; "shot" becomes "shot_1".
            dest = new File(trashDir, name.replaceFirst("(\\.[^.]+)?$", "_" + n + "$0"));
        }
        // The suffixed name is checked again because it is built from the same input.
        if (!isWithin(trashDir, dest)) {
            return;
        }
        try {
            // renameTo reports failure by returning false. Eviction happens only on success, so
            // the cached texture stays in use while the file remains in place.
            if (file.renameTo(dest)) {
                PhotoTextures.evict(name);
            } else {
                FotoGenicMod.LOGGER.warn("Could not move orphaned photo '{}' to .trash", name);
            }
        } catch (SecurityException se) {
            FotoGenicMod.LOGGER.warn("Denied moving orphaned photo '{}' to .trash: {}", name, se.getMessage());
        }
    }

    private static boolean isWithin(File base, File file) {
        try {
            // Both paths are made canonical and compared by whole path elements, so a sibling such
            // as "fotogenic2" does not count as inside. An IOException counts as outside.
            return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }
}
