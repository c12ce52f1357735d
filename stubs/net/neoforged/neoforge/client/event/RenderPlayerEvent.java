/* Stand-in for NeoForge's RenderPlayerEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around drawing a player model; T is the kind of avatar drawn. */
public abstract class RenderPlayerEvent<T> extends Event {
    private final AvatarRenderState renderState;

    protected RenderPlayerEvent(AvatarRenderState renderState) {
        this.renderState = renderState;
    }

    public AvatarRenderState getRenderState() {
        return renderState;
    }

    /** Before drawing; listeners may change the render state, cancelling skips the player. */
    public static class Pre<T> extends RenderPlayerEvent<T> implements ICancellableEvent {
        public Pre(AvatarRenderState renderState) {
            super(renderState);
        }
    }
}
