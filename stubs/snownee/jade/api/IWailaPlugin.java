/* Stand-in for Jade's IWailaPlugin (stubs/: not the real host; only what the mod calls). */
package snownee.jade.api;

/** A Jade plugin. */
public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
