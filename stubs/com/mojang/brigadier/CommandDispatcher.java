/* Stand-in for Brigadier's CommandDispatcher (stubs/: not the real library; only what the mod calls). */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs command lines. Words are separated by single spaces. At each node a
 * literal child matching the next word wins over argument children; nodes whose requirement fails for
 * the source are invisible. The line must end on a node with a command.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Parses and runs one command line (without the leading '/'); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        Match<S> match = parse(root, new StringReader(input), source, args);
        if (match.node == null) throw match.error;
        if (match.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return match.node.getCommand().run(new CommandContext<>(source, input, match.args));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> args, CommandSyntaxException error) {
    }

    /** Consumes the rest of the line below {@code node}; node is null in the result on failure. */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return new Match<>(node, args, null);
        int start = reader.getCursor();
        if (node != root) {
            if (reader.peek() != ' ') {
                return new Match<>(null, args, new CommandSyntaxException(
                        "Expected whitespace to end one argument, but found trailing data at position " + start
                                + ": " + reader.getString()));
            }
            reader.skip();
            start = reader.getCursor();
        }
        String word = nextWord(reader);
        List<CommandNode<S>> candidates = new ArrayList<>();
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.isLiteral()) {
            candidates.add(literal);
        } else {
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.isLiteral()) candidates.add(child);
            }
        }
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                if (child.isLiteral()) {
                    reader.setCursor(start + word.length());
                } else {
                    childArgs.put(child.getName(), child.getType().parse(reader));
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            Match<S> m = parse(child, reader, source, childArgs);
            if (m.node != null) return m;
            if (firstError == null) firstError = m.error;
        }
        if (firstError == null) {
            firstError = new CommandSyntaxException("Unknown or incomplete command at position " + start + ": "
                    + reader.getString());
        }
        return new Match<>(null, args, firstError);
    }

    private static String nextWord(StringReader reader) {
        int start = reader.getCursor();
        String s = reader.getString();
        int end = s.indexOf(' ', start);
        return end < 0 ? s.substring(start) : s.substring(start, end);
    }
}
