/* Stand-in for NeoForge's ViewportEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Camera viewport events. */
public abstract class ViewportEvent extends Event {
    protected ViewportEvent() {
    }

    /** Lets listeners change the final field of view; the poster reads getFOV() afterwards. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(double fov) {
            this.fov = fov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
