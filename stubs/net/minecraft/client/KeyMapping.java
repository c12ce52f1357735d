/* Stand-in for net.minecraft.client.KeyMapping (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A key binding: whether its key is held, and how many presses are waiting to be consumed.
 * Minecraft.keyPress / mouseButton press the bound keys; tests may also call setDown and click.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final boolean mouseButton;
    private final int keyCode;
    private boolean down;
    private int clickCount;

    /** A binding to a keyboard key (a GLFW key code). */
    public KeyMapping(String name, int keyCode, Category category) {
        this(name, false, keyCode, category);
    }

    /** A binding to a keyboard key, or with {@code mouseButton} to a GLFW mouse button. */
    public KeyMapping(String name, boolean mouseButton, int keyCode, Category category) {
        this.mouseButton = mouseButton;
        this.keyCode = keyCode;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** Takes one waiting press; false when there is none. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** Counts one press to be consumed. */
    public void click() {
        clickCount++;
    }

    /** The bound key's display name. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName());
    }

    private String keyName() {
        if (mouseButton) {
            return switch (keyCode) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (keyCode + 1);
            };
        }
        // GLFW codes of printable keys are their ASCII characters (A-Z, 0-9, punctuation).
        if (keyCode == 32) {
            return "Space";
        }
        if (keyCode > 32 && keyCode < 97) {
            return String.valueOf((char) keyCode);
        }
        return "Key " + keyCode;
    }

    /** Sets the held state of every binding on that key. */
    static void set(boolean mouseButton, int keyCode, boolean down) {
        for (KeyMapping mapping : matching(mouseButton, keyCode)) {
            mapping.setDown(down);
        }
    }

    /** Counts one press on every binding on that key. */
    static void click(boolean mouseButton, int keyCode) {
        for (KeyMapping mapping : matching(mouseButton, keyCode)) {
            mapping.click();
        }
    }

    private static List<KeyMapping> matching(boolean mouseButton, int keyCode) {
        List<KeyMapping> out = new ArrayList<>();
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.mouseButton == mouseButton && mapping.keyCode == keyCode) {
                    out.add(mapping);
                }
            }
        }
        return out;
    }

    /** A heading in the controls list. */
    public record Category(Identifier id) {
    }
}
