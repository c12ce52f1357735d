/* Stand-in for net.minecraft.util.Util (stubs/: not the real host; only what the mod calls). */
package net.minecraft.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Only the platform helper: it records what it was asked to open and launches nothing. */
public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** The desktop platform. */
    public static final class OS {
        private final List<String> opened = new ArrayList<>();

        private OS() {
        }

        public synchronized void openFile(File file) {
            opened.add(file.getAbsolutePath());
        }

        public synchronized void openUri(String uri) {
            opened.add(uri);
        }

        /** Everything asked to be opened so far (file paths and URIs), in order. */
        public synchronized List<String> opened() {
            return List.copyOf(opened);
        }
    }
}
