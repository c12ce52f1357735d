/* Stand-in for NeoForge's RenderLevelStageEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted at stages of level rendering. */
public abstract class RenderLevelStageEvent extends Event {
    protected RenderLevelStageEvent() {
    }

    /** After the whole level has been drawn. */
    public static class AfterLevel extends RenderLevelStageEvent {
        public AfterLevel() {
        }
    }
}
