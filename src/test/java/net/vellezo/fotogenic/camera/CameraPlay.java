package net.vellezo.fotogenic.camera;

import static net.vellezo.fotogenic.Play.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.vellezo.fotogenic.client.photo.PhotoShareClient;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.ModItems;

import org.lwjgl.glfw.GLFW;

/** A player's hands on the camera: the start, camera and card in hand, keys, the settings, the HUD (test-only). */
final class CameraPlay {
    /** The HUD drawn by the last frame (what the player saw on screen). */
    static GuiGraphicsExtractor lastHud;

    private CameraPlay() {
    }

    /**
     * Starts the game and lets three seconds pass with empty hands, so the client's camera state (a
     * JVM-wide static in the mod) starts lowered and with no earlier game's photo still on its way.
     */
    static StandInHost start(Path gameDir) {
        newClientSession();
        StandInHost host = StandInLauncher.start(gameDir);
        if (lastHud == null) {
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderGuiEvent.Post.class, e -> lastHud = e.getGuiGraphics());
        }
        host.tick(60);
        return host;
    }

    /**
     * One JVM plays many games here, each in its own game directory, so photo names start again at
     * DSC_0001; PhotoShareClient remembers the names it uploaded for the whole client session, which
     * a new game directory only has after a restart. So each game starts a new session.
     */
    private static void newClientSession() {
        try {
            Field uploaded = PhotoShareClient.class.getDeclaredField("uploaded");
            uploaded.setAccessible(true);
            ((Set<?>) uploaded.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static ItemStack offhand(StandInHost host, ItemStack stack) {
        host.player.setItemInHand(InteractionHand.OFF_HAND, stack);
        return stack;
    }

    /** A digital camera in hand with a prime lens mounted (no card). */
    static ItemStack lensCamera(StandInHost host) {
        ItemStack camera = hold(host, new ItemStack(ModItems.DIGITAL_CAMERA.get()));
        camera.set(ModDataComponents.LENS_ITEM.get(), BuiltInRegistries.ITEM.getKey(ModItems.PRIME_LENS.get()));
        return camera;
    }

    /** A digital camera with a lens mounted and an SD card loaded by the drop key. */
    static ItemStack digitalCamera(StandInHost host) {
        ItemStack camera = lensCamera(host);
        offhand(host, new ItemStack(ModItems.SD_CARD.get()));
        host.serverPlayer.drop(false);
        return camera;
    }

    /** Presses O (the review key) until the settings panel is on screen (O may open the gallery first). */
    static void openSettings(StandInHost host) {
        frames(host, 1);
        for (int i = 0; i < 2 && !hudTexts().contains("White Bal."); i++) {
            key(host, GLFW.GLFW_KEY_O);
            host.tick();
            frames(host, 1);
        }
    }

    /** A key on the keyboard pressed and let go (GLFW key code). */
    static void key(StandInHost host, int key) {
        host.minecraft.keyPress(key);
        host.minecraft.keyRelease(key);
    }

    static Path photoDir(StandInHost host) {
        return host.gameDir.resolve("screenshots/fotogenic");
    }

    /** The texts the HUD drew in the last frame. */
    static List<String> hudTexts() {
        if (lastHud == null) return List.of();
        return lastHud.texts.stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }
}
