/* Stand-in for Minecraft's RecipeCategory (stubs/: not the real host; only what the mod calls). */
package net.minecraft.data.recipes;

/** Recipe book tab of a generated recipe; it also names the book category in the recipe JSON. */
public enum RecipeCategory {
    TOOLS("equipment"),
    DECORATIONS("misc");

    private final String bookCategory;

    RecipeCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    String bookCategory() {
        return bookCategory;
    }
}
