/* Stand-in for Minecraft's CachedOutput (stubs/: not the real host; datagen output sink). */
package net.minecraft.data;

import com.google.common.hash.HashCode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Where data providers write generated files. */
public interface CachedOutput {
    /** Writes every file, skipping only files whose bytes are already identical. */
    CachedOutput NO_CACHE = (path, data, hash) -> {
        if (Files.exists(path) && Arrays.equals(Files.readAllBytes(path), data)) return;
        Files.createDirectories(path.toAbsolutePath().getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data, HashCode hash) throws IOException;
}
