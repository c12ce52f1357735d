/* Stand-in for FML's IModBusEvent (stubs/: not the real host; marker the launcher routes by). */
package net.neoforged.fml.event;

/** Events posted on the mod bus rather than the game bus. */
public interface IModBusEvent {
}
