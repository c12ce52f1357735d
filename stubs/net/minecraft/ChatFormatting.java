/* Stand-in for net.minecraft.ChatFormatting (stubs/: not the real host; only what the mod calls). */
package net.minecraft;

/** Text colours the mod applies with MutableComponent.withStyle. */
public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    RED(0xFF5555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** RGB colour of this format, or null for a non-colour format. */
    public Integer getColor() {
        return color;
    }
}
