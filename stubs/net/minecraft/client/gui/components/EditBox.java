/* Stand-in for net.minecraft.client.gui.components.EditBox (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field. While focused it takes typed characters at the cursor (replacing any
 * selection) up to its maximum length, and edits with Backspace, Delete, the arrow keys, Home,
 * End and Ctrl+A; Shift with the movement keys extends the selection. A click puts the cursor
 * under the mouse.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    /** Cursor position, and the other end of the selection (equal to it when nothing is selected). */
    private int cursorPos;
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            moveCursorTo(Math.min(cursorPos, maxLength), false);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /** Grey text shown while the field is empty. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    private boolean canConsumeInput() {
        return isFocused() && active && visible;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        int cp = event.codepoint();
        // Control characters, DEL and the section sign (a formatting code) are not typeable.
        if (cp >= 32 && cp != 127 && cp != 0xA7) {
            insertText(event.codepointAsString());
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = event.hasShiftDown();
        if (event.isSelectAll()) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteAround(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteAround(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(step(cursorPos, -1), shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(step(cursorPos, 1), shift);
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0, shift);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int textX = bordered ? getX() + 4 : getX();
        int offset = (int) Math.floor(event.x()) - textX;
        moveCursorTo(font.plainSubstrByWidth(value, Math.max(0, offset)).length(), event.hasShiftDown());
    }

    /** Replaces the selection with {@code text}, cut to what still fits under the maximum length. */
    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) {
            return;
        }
        if (text.length() > room) {
            text = text.substring(0, room);
            if (Character.isHighSurrogate(text.charAt(text.length() - 1))) {
                text = text.substring(0, text.length() - 1);
            }
        }
        value = value.substring(0, start) + text + value.substring(end);
        moveCursorTo(start + text.length(), false);
    }

    /** Deletes the selection, or one character before (-1) or after (+1) the cursor. */
    private void deleteAround(int direction) {
        if (cursorPos != highlightPos) {
            insertText("");
            return;
        }
        int other = step(cursorPos, direction);
        if (other == cursorPos) {
            return;
        }
        int start = Math.min(cursorPos, other);
        int end = Math.max(cursorPos, other);
        value = value.substring(0, start) + value.substring(end);
        moveCursorTo(start, false);
    }

    /** The position one code point left (-1) or right (+1) of {@code pos}, kept inside the text. */
    private int step(int pos, int direction) {
        if (direction < 0) {
            return pos <= 0 ? 0 : value.offsetByCodePoints(pos, -1);
        }
        return pos >= value.length() ? value.length() : value.offsetByCodePoints(pos, 1);
    }

    private void moveCursorTo(int pos, boolean extendSelection) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!extendSelection) {
            highlightPos = cursorPos;
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        if (bordered) {
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
            graphics.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, textX, textY, 0xFF707070);
        } else {
            int inner = bordered ? width - 8 : width;
            graphics.text(font, font.plainSubstrByWidth(value, inner), textX, textY, 0xFFE0E0E0, true);
        }
    }
}
