/* Stand-in for net.minecraft.commands.CommandSourceStack (stubs/: not the real host; only what the mod calls). */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs a command: a player (or null for the console), a permission level (0..4; 2 is gamemaster),
 * and where feedback and failures go.
 */
public final class CommandSourceStack {
    /** Permission level of the single-player owner with cheats on. */
    public static final int GAMEMASTER_LEVEL = 2;

    private final ServerPlayer player;
    private final Consumer<Component> feedback;
    private final Consumer<Component> failures;
    private final int permissionLevel;

    /** A source for {@code player} (null for the console) with gamemaster permission. */
    public CommandSourceStack(ServerPlayer player, Consumer<Component> feedback, Consumer<Component> failures) {
        this(player, feedback, failures, GAMEMASTER_LEVEL);
    }

    private CommandSourceStack(ServerPlayer player, Consumer<Component> feedback, Consumer<Component> failures,
                               int permissionLevel) {
        this.player = player;
        this.feedback = feedback;
        this.failures = failures;
        this.permissionLevel = permissionLevel;
    }

    /** The same source with another permission level. */
    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(player, feedback, failures, level);
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        feedback.accept(message.get());
    }

    public void sendFailure(Component message) {
        failures.accept(message);
    }
}
