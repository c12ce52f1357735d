/* Stand-in for net.minecraft.client.resources.language.I18n (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.resources.language;

/**
 * Questions about the client's loaded language. No language file is loaded here (the mod ships
 * none, and Component.getString shows translation keys as they are), so no key has a translation.
 */
public final class I18n {

    private I18n() {
    }

    /** Whether the loaded language has a translation for {@code key}. */
    public static boolean exists(String key) {
        return false;
    }
}
