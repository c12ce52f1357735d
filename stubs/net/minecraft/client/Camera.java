/* Stand-in for net.minecraft.client.Camera (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** The render camera: at the eyes of Minecraft's camera entity, looking where it looks. */
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Vec3 position() {
        Entity entity = minecraft.getCameraEntity();
        return entity == null ? new Vec3(0, 0, 0) : entity.getEyePosition(1.0f);
    }

    public Vector3fc forwardVector() {
        Entity entity = minecraft.getCameraEntity();
        if (entity == null) {
            return new Vector3f(0, 0, 1);
        }
        Vec3 view = entity.getViewVector(1.0f);
        return new Vector3f((float) view.x, (float) view.y, (float) view.z);
    }
}
