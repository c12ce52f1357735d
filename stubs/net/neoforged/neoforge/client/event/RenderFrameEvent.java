/* Stand-in for NeoForge's RenderFrameEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted around each rendered frame. */
public abstract class RenderFrameEvent extends Event {
    protected RenderFrameEvent() {
    }

    public static class Pre extends RenderFrameEvent {
        public Pre() {
        }
    }

    public static class Post extends RenderFrameEvent {
        public Post() {
        }
    }
}
