/* Stand-in for NeoForge's loader (stubs/: not the real FML; the start that does the loader's part). */
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Entry point of the stand-in host: {@code StandInLauncher <gameDir> [worldName]}, or
 * {@code StandInLauncher --data <outputDir>} for the data run.
 * Loads the mod (once per JVM), opens the world under gameDir/saves/worldName with one player,
 * prints what registered, then runs each standard-input line as that player typing a command.
 * Tests call {@link #start(Path)} / {@link #start(Path, String)} and drive the returned host.
 */
public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("--data")) {
            runData(Path.of(args[1]));
            System.out.println("Data generated into " + Path.of(args[1]).toAbsolutePath().normalize());
            return;
        }
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        String worldName = args.length > 1 ? args[1] : "world";
        StandInHost host = start(gameDir, worldName);
        PrintStream out = System.out;
        host.printRegistered(out);
        out.println("Type a command as the player (e.g. /fotogenic guide add *); end of input quits.");
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            out.println("> " + line.trim());
            out.println(host.runCommand(line));
            out.flush();
        }
        host.close();
    }

    /** Loads the mod if needed and opens the world "world" under gameDir/saves. */
    public static StandInHost start(Path gameDir) {
        return start(gameDir, "world");
    }

    /** The data run: fires GatherDataEvent and writes the providers' JSON files into outputDir. */
    public static void runData(Path outputDir) throws IOException {
        StandInHost.runData(outputDir);
    }

    /** Loads the mod if needed and opens the named world under gameDir/saves. */
    public static StandInHost start(Path gameDir, String worldName) {
        return StandInHost.start(gameDir, worldName);
    }
}
