/* Stand-in for Minecraft's RecipeCategory (stubs/: not the real host; only what the mod calls). */
package net.minecraft.data.recipes;

/** Recipe book tab of a generated recipe; it also names the book category in the recipe JSON. */
public enum RecipeCategory {
    TOOLS("tools", "equipment"),
    DECORATIONS("decorations", "misc");

    private final String folder;
    private final String bookCategory;

    RecipeCategory(String folder, String bookCategory) {
        this.folder = folder;
        this.bookCategory = bookCategory;
    }

    public String getFolderName() {
        return folder;
    }

    String bookCategory() {
        return bookCategory;
    }
}
