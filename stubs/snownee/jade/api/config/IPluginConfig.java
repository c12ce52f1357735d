/* Stand-in for Jade's IPluginConfig (stubs/: not the real host; the mod only passes it through). */
package snownee.jade.api.config;

/** Jade's per-plugin options; no option is read by the mod. */
public interface IPluginConfig {
}
