/* Stand-in for Brigadier's CommandSyntaxException (stubs/: not the real library; only what the mod calls). */
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; getMessage() is the text shown to the player. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
