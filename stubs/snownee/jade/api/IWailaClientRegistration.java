/* Stand-in for Jade's IWailaClientRegistration (stubs/: not the real host; only what the mod calls). */
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

/** Client-side registrations of a Jade plugin. */
public interface IWailaClientRegistration {
    /** The provider adds lines to the tooltip of blocks of this class (and its subclasses). */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
