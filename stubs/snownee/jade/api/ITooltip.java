/* Stand-in for Jade's ITooltip (stubs/: not the real host; only what the mod calls). */
package snownee.jade.api;

import net.minecraft.network.chat.Component;

/** The lines of a Jade tooltip. */
public interface ITooltip {
    void add(Component line);
}
