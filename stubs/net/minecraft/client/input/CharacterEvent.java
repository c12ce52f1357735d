/* Stand-in for net.minecraft.client.input.CharacterEvent (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.input;

/** A typed character, as one Unicode code point. */
public record CharacterEvent(int codepoint, int modifiers) {

    public CharacterEvent(int codepoint) {
        this(codepoint, 0);
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
