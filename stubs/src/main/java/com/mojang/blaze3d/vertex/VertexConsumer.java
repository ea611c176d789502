// Stand-in of the host's type com.mojang.blaze3d.vertex.VertexConsumer, written from the mod's own calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Vertex sink; the stand-in draws nothing, so every call just returns the consumer. */
public interface VertexConsumer {
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
