package net.vellezo.fotogenic.computer;

import static net.vellezo.fotogenic.Play.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;

/** Test-only player actions around the computer: place it, insert cards, open the desktop, click its screens. */
final class ComputerPlay {
    /** Two blocks in front of the player, who stands at the origin. */
    static final BlockPos POS = new BlockPos(0, 0, 2);
    /** Desktop app keys in grid order (DesktopScreen.apps()). */
    static final List<String> APPS = List.of("gallery", "sdcards", "editor", "enlarger", "files", "browser", "settings");

    private ComputerPlay() {
    }

    /** Places a computer at POS from a computer item that has {@code slots} unlocked (0: a fresh item). */
    static ComputerBlockEntity placeComputer(StandInHost h, int slots) {
        ItemStack item = new ItemStack(ModItems.COMPUTER_ITEM.get());
        if (slots > 0) item.set(ModDataComponents.COMPUTER_SLOTS.get(), slots);
        hold(h, item);
        useOn(h, POS);
        return (ComputerBlockEntity) h.serverLevel.getBlockEntity(POS);
    }

    /** The client's copy of the computer. */
    static ComputerBlockEntity client(StandInHost h) {
        return (ComputerBlockEntity) h.clientLevel.getBlockEntity(POS);
    }

    /** An SD card holding photos with these names (oldest first); each PNG is written to the screenshots folder. */
    static ItemStack card(StandInHost h, String... names) {
        List<PhotoData> photos = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            photos.add(new PhotoData(names[i], 1_700_000_000_000L + i * 60_000L, 2f, 16f / 9f));
            writePng(h, names[i]);
        }
        ItemStack card = new ItemStack(ModItems.SD_CARD.get());
        card.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(photos));
        return card;
    }

    static Path photoFile(StandInHost h, String name) {
        return h.gameDir.resolve("screenshots/fotogenic").resolve(name);
    }

    static void writePng(StandInHost h, String name) {
        try {
            Path file = photoFile(h, name);
            Files.createDirectories(file.getParent());
            ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Holds the card and uses it on the computer. */
    static InteractionResult insert(StandInHost h, ItemStack card) {
        hold(h, card);
        return useOn(h, POS);
    }

    /** Uses the computer with an empty hand: the desktop opens. */
    static Screen openDesktop(StandInHost h) {
        hold(h, ItemStack.EMPTY);
        useOn(h, POS);
        return h.minecraft.screen;
    }

    /** Opens the desktop and clicks the named app's icon at its default grid cell. */
    static Screen openApp(StandInHost h, String app) {
        openDesktop(h);
        int i = APPS.indexOf(app);
        click(h, 28 + (i % 4) * 58 + 20, 28 + (i / 4) * 70 + 20);
        return h.minecraft.screen;
    }

    /** A left press at (x0, y0), dragged in steps to (x1, y1), then released. */
    static void drag(StandInHost h, double x0, double y0, double x1, double y1) {
        Screen screen = h.minecraft.screen;
        screen.mouseClicked(new MouseButtonEvent(x0, y0, 0), false);
        for (int step = 1; step <= 4; step++) {
            double x = x0 + (x1 - x0) * step / 4;
            double y = y0 + (y1 - y0) * step / 4;
            screen.mouseDragged(new MouseButtonEvent(x, y, 0), (x1 - x0) / 4, (y1 - y0) / 4);
        }
        screen.mouseReleased(new MouseButtonEvent(x1, y1, 0));
        h.minecraft.runFrame();
    }

    static List<String> frameText(StandInHost h) {
        return frame(h).stream().map(DrawnText::text).toList();
    }

    /** Clicks (button 0 left, 1 right) the n-th (from 0) drawn text equal to {@code text}. */
    static void clickText(StandInHost h, String text, int nth, int button) {
        List<DrawnText> found = frame(h).stream().filter(d -> d.text().equals(text)).toList();
        if (found.size() <= nth) throw new AssertionError(text + " not drawn: " + frameText(h));
        DrawnText t = found.get(nth < 0 ? found.size() - 1 : nth);
        click(h, t.x() + 1, t.y() + 1, button, 0, false);
    }

    /** Left-clicks the text drawn last (on top) among those equal to {@code text}. */
    static void clickText(StandInHost h, String text) {
        clickText(h, text, -1, 0);
    }

    static void key(StandInHost h, int key) {
        h.minecraft.screen.keyPressed(new KeyEvent(key));
        h.minecraft.runFrame();
    }
}
