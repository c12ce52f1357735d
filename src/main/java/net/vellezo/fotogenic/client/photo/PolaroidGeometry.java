/*
 * Builds a thin card model in local units centred on the origin and hands each piece to a
 * SubmitNodeCollector as its own custom geometry with a cutout entity render type. Front faces sit
 * at z = +HD, a frame-textured back face sits at z = -HD, and four edge strips join them, so the
 * card is 2 × HD thick. The variants differ only in their rectangles: a fixed polaroid frame, a
 * framed print sized from an aspect ratio, and unframed panels. Overloads without UV arguments
 * pass 0..1 so the whole photo texture shows, while the four-float versions crop it.
 */
package net.vellezo.fotogenic.client.photo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class PolaroidGeometry {

    private PolaroidGeometry() {}

    /**
     * Texture used for the frame bars, the whole back face and every edge strip.
     */
    public static final Identifier FRAME_TEX =
            Identifier.fromNamespaceAndPath("fotogenic", "textures/item/polaroid_frame.png");

    /**
     * Half the card thickness: front quads use +HD, the back quad uses -HD, and edges span both.
     */
    public static final float HD = 0.013F;
    /**
     * Half of the longer print side in submitPrint, so that side is always 0.92 units long.
     */
    private static final float PRINT_HALF = 0.46F;
    /**
     * Width of the frame band around the print in submitPrint.
     */
    private static final float PRINT_BORDER = 0.05F;

    public static void submit(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            int frameLight, int photoLight, int overlay) {
        submit(poseStack, collector, photoTex, 0f, 0f, 1f, 1f, frameLight, photoLight, overlay);
    }

    /**
     * The outer card spans x -0.52..0.52 and y -0.62..0.62 (1.04 × 1.24). The photo window is the
     * 0.92 square at x -0.46..0.46, y -0.38..0.54, which leaves a 0.24 band at the bottom and 0.06
     * to 0.08 on the other sides. cu0..cv1 pick the sub-rectangle of photoTex drawn into the
     * window.
     */
    public static void submit(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float cu0, float cv0, float cu1, float cv1,
            int frameLight, int photoLight, int overlay) {

        // Bottom and top bars span the full width, while the side bars cover only the window
        // height (y -0.38..0.54), so no corner is drawn twice.
        renderFramePart(poseStack, collector, -0.52f, -0.62f, 1.04f, 0.24f, HD, frameLight, overlay);
        renderFramePart(poseStack, collector, -0.52f,  0.54f, 1.04f, 0.08f, HD, frameLight, overlay);
        renderFramePart(poseStack, collector, -0.52f, -0.38f, 0.06f, 0.92f, HD, frameLight, overlay);
        renderFramePart(poseStack, collector,  0.46f, -0.38f, 0.06f, 0.92f, HD, frameLight, overlay);

        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(photoTex),
                (pose, buf) -> renderQuad(pose, buf, -0.46f, -0.38f, 0.92f, 0.92f, cu0, cv0, cu1, cv1, HD, 0f, 0f, 1f, photoLight, overlay));

        // One back quad covers the whole outer rectangle, not just the frame band.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(FRAME_TEX),
                (pose, buf) -> renderQuadBack(pose, buf, -0.52f, -0.62f, 1.04f, 1.24f, -HD, frameLight, overlay));

        // Edges trace the outer rectangle as top, bottom, right and left, and each endpoint order
        // sets that strip's winding and normal.
        renderEdge(poseStack, collector,  -0.52f,  0.62f,   0.52f,  0.62f,  HD, frameLight, overlay);
        renderEdge(poseStack, collector,   0.52f, -0.62f,  -0.52f, -0.62f,  HD, frameLight, overlay);
        renderEdge(poseStack, collector,   0.52f,  0.62f,   0.52f, -0.62f,  HD, frameLight, overlay);
        renderEdge(poseStack, collector,  -0.52f, -0.62f,  -0.52f,  0.62f,  HD, frameLight, overlay);
    }

    /**
     * Square unframed panel, 1 × 1 (half-extent 0.5).
     */
    public static void submitFullPhoto(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            int light, int overlay) {
        submitFullPhoto(poseStack, collector, photoTex, 0f, 0f, 1f, 1f, light, overlay);
    }

    public static void submitFullPhoto(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float cu0, float cv0, float cu1, float cv1, int light, int overlay) {
        submitFullPanel(poseStack, collector, photoTex, 0.50f, 0.50f, cu0, cv0, cu1, cv1, light, overlay);
    }

    public static void submitFullPrint(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float aspect, int light, int overlay) {
        submitFullPrint(poseStack, collector, photoTex, aspect, 0f, 0f, 1f, 1f, light, overlay);
    }

    /**
     * aspect is width over height and must be positive. The shorter side stays 1 unit and the
     * longer one grows: aspect 2 gives hw 1.0, hh 0.5 (a 2 × 1 panel), and aspect 0.5 gives hw
     * 0.5, hh 1.0.
     */
    public static void submitFullPrint(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float aspect, float cu0, float cv0, float cu1, float cv1, int light, int overlay) {
        float hw;
        float hh;
        if (aspect >= 1.0f) {
            hh = 0.5f;
            hw = 0.5f * aspect;
        } else {
            hw = 0.5f;
            hh = 0.5f / aspect;
        }
        submitFullPanel(poseStack, collector, photoTex, hw, hh, cu0, cv0, cu1, cv1, light, overlay);
    }

    /**
     * Puts the photo on the front and the frame texture on the back and edges, with no frame bars.
     * hw and hh are half-extents, so the panel spans -hw..hw by -hh..hh.
     */
    private static void submitFullPanel(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float hw, float hh, float cu0, float cv0, float cu1, float cv1, int light, int overlay) {
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(photoTex),
                (pose, buf) -> renderQuad(pose, buf, -hw, -hh, 2f * hw, 2f * hh, cu0, cv0, cu1, cv1, HD, 0f, 0f, 1f, light, overlay));

        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(FRAME_TEX),
                (pose, buf) -> renderQuadBack(pose, buf, -hw, -hh, 2f * hw, 2f * hh, -HD, light, overlay));

        renderEdge(poseStack, collector, -hw,  hh,  hw,  hh, HD, light, overlay);
        renderEdge(poseStack, collector,  hw, -hh, -hw, -hh, HD, light, overlay);
        renderEdge(poseStack, collector,  hw,  hh,  hw, -hh, HD, light, overlay);
        renderEdge(poseStack, collector, -hw, -hh, -hw,  hh, HD, light, overlay);
    }

    public static void submitPrint(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float aspect, int frameLight, int photoLight, int overlay) {
        submitPrint(poseStack, collector, photoTex, aspect, 0f, 0f, 1f, 1f, frameLight, photoLight, overlay);
    }

    /**
     * Unlike submitFullPrint, the longer side is fixed here and the shorter side shrinks. For
     * example, aspect 2 gives pw 0.46 and ph 0.23, and with b 0.05 the outer half-extents are ox
     * 0.51 and oy 0.28.
     */
    public static void submitPrint(PoseStack poseStack, SubmitNodeCollector collector, Identifier photoTex,
            float aspect, float cu0, float cv0, float cu1, float cv1, int frameLight, int photoLight, int overlay) {
        float pw, ph;
        if (aspect >= 1.0f) {
            pw = PRINT_HALF;
            ph = PRINT_HALF / aspect;
        } else {
            ph = PRINT_HALF;
            pw = PRINT_HALF * aspect;
        }
        float b = PRINT_BORDER;
        float ox = pw + b, oy = ph + b;

        // frame as four bar quads around the print
        renderFramePart(poseStack, collector, -ox, -oy, 2f * ox, b,       HD, frameLight, overlay);
        renderFramePart(poseStack, collector, -ox,  ph, 2f * ox, b,       HD, frameLight, overlay);
        // Side bars cover only the print height, because the top and bottom bars already fill the
        // corners across the full 2 × ox width.
        renderFramePart(poseStack, collector, -ox, -ph,       b, 2f * ph, HD, frameLight, overlay);
        renderFramePart(poseStack, collector,  pw, -ph,       b, 2f * ph, HD, frameLight, overlay);

        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(photoTex),
                (pose, buf) -> renderQuad(pose, buf, -pw, -ph, 2f * pw, 2f * ph, cu0, cv0, cu1, cv1, HD, 0f, 0f, 1f, photoLight, overlay));

        // The back covers the full outer rectangle, border included.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(FRAME_TEX),
                (pose, buf) -> renderQuadBack(pose, buf, -ox, -oy, 2f * ox, 2f * oy, -HD, frameLight, overlay));

        renderEdge(poseStack, collector, -ox,  oy,  ox,  oy, HD, frameLight, overlay);
        renderEdge(poseStack, collector,  ox, -oy, -ox, -oy, HD, frameLight, overlay);
        renderEdge(poseStack, collector,  ox,  oy,  ox, -oy, HD, frameLight, overlay);
        renderEdge(poseStack, collector, -ox, -oy, -ox,  oy, HD, frameLight, overlay);
    }

    /**
     * Draws one front-facing bar with the whole frame texture stretched over it and a +z normal,
     * the same as the photo.
     */
    private static void renderFramePart(PoseStack poseStack, SubmitNodeCollector collector,
            float x, float y, float w, float h, float z, int light, int overlay) {
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(FRAME_TEX),
                (pose, buf) -> renderQuad(pose, buf, x, y, w, h, 0f, 0f, 1f, 1f, z, 0f, 0f, 1f, light, overlay));
    }

    /**
     * Emits four white vertices counter-clockwise from (x, y) in the xy plane at depth z. v1 is
     * mapped to the lower y and v0 to the upper y, so texture row v0 lands at the top of the quad.
     */
    private static void renderQuad(PoseStack.Pose pose, VertexConsumer buf,
            float x, float y, float w, float h,
            float u0, float v0, float u1, float v1,
            float z, float nx, float ny, float nz, int light, int overlay) {
        buf.addVertex(pose.pose(), x, y, z).setColor(255, 255, 255, 255).setUv(u0, v1).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        buf.addVertex(pose.pose(), x + w, y, z).setColor(255, 255, 255, 255).setUv(u1, v1).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        buf.addVertex(pose.pose(), x + w, y + h, z).setColor(255, 255, 255, 255).setUv(u1, v0).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        buf.addVertex(pose.pose(), x, y + h, z).setColor(255, 255, 255, 255).setUv(u0, v0).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
    }

    /**
     * Same rectangle wound the other way (top-left, top-right, bottom-right, bottom-left) so it
     * faces -z, with a matching normal and the full frame texture.
     */
    private static void renderQuadBack(PoseStack.Pose pose, VertexConsumer buf,
            float x, float y, float w, float h, float z, int light, int overlay) {
        buf.addVertex(pose.pose(), x, y + h, z).setColor(255, 255, 255, 255).setUv(0f, 0f).setOverlay(overlay).setLight(light).setNormal(pose, 0f, 0f, -1f);
        buf.addVertex(pose.pose(), x + w, y + h, z).setColor(255, 255, 255, 255).setUv(1f, 0f).setOverlay(overlay).setLight(light).setNormal(pose, 0f, 0f, -1f);
        buf.addVertex(pose.pose(), x + w, y, z).setColor(255, 255, 255, 255).setUv(1f, 1f).setOverlay(overlay).setLight(light).setNormal(pose, 0f, 0f, -1f);
        buf.addVertex(pose.pose(), x, y, z).setColor(255, 255, 255, 255).setUv(0f, 1f).setOverlay(overlay).setLight(light).setNormal(pose, 0f, 0f, -1f);
    }

    /**
     * Builds a strip from (x0, y0) to (x1, y1) spanning depth -halfDepth..halfDepth. The endpoints
     * must differ, because len is the divisor for the normal.
     */
    private static void renderEdge(PoseStack poseStack, SubmitNodeCollector collector,
            float x0, float y0, float x1, float y1, float halfDepth, int light, int overlay) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Unit vector perpendicular to the edge in the xy plane, (dy, -dx) / len. Which side it
        // points to depends on the endpoint order, which also fixes the winding.
        float nx = dy / len, ny = -dx / len;

        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(FRAME_TEX),
                (pose, buf) -> {
                    // Colour 240 instead of 255 makes the edges slightly darker than the faces.
                    buf.addVertex(pose.pose(), x0, y0, -halfDepth).setColor(240, 240, 240, 255).setUv(0f, 1f).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, 0f);
                    buf.addVertex(pose.pose(), x1, y1, -halfDepth).setColor(240, 240, 240, 255).setUv(1f, 1f).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, 0f);
                    buf.addVertex(pose.pose(), x1, y1,  halfDepth).setColor(240, 240, 240, 255).setUv(1f, 0f).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, 0f);
                    buf.addVertex(pose.pose(), x0, y0,  halfDepth).setColor(240, 240, 240, 255).setUv(0f, 0f).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, 0f);
                });
    }
}
