/* Stand-in for Minecraft's DyeColor (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item;

/** The sixteen dye colours, in the game's order. */
public enum DyeColor {
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    LIGHT_GRAY("light_gray"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    private final String name;

    DyeColor(String name) {
        this.name = name;
    }

    /** Lower-case name, e.g. "light_blue". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
