/* Stand-in for Jade's IBlockComponentProvider (stubs/: not the real host; only what the mod calls). */
package snownee.jade.api;

import net.minecraft.resources.Identifier;
import snownee.jade.api.config.IPluginConfig;

/** Adds lines to the tooltip of the block the player looks at. */
public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    Identifier getUid();
}
