/* Stand-in for com.mojang.blaze3d.vertex.VertexConsumer (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Receives vertices of custom geometry (the stand-in draws nothing). */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
