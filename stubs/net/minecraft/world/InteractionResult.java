/* Stand-in for Minecraft's InteractionResult (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world;

/** Outcome of a use / interaction. */
public interface InteractionResult {
    InteractionResult SUCCESS = new Result("SUCCESS", true);
    InteractionResult CONSUME = new Result("CONSUME", true);
    InteractionResult PASS = new Result("PASS", false);
    InteractionResult FAIL = new Result("FAIL", false);
    /** A block's useItemOn did not take the held stack: the game goes on to its useWithoutItem. */
    InteractionResult TRY_WITH_EMPTY_HAND = new Result("TRY_WITH_EMPTY_HAND", false);

    /** True when the interaction was handled and nothing further should run. */
    boolean consumesAction();

    record Result(String name, boolean consumesAction) implements InteractionResult {
        @Override
        public String toString() {
            return name;
        }
    }
}
