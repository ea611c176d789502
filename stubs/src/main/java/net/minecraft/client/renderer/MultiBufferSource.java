// Stand-in of the host's type net.minecraft.client.renderer.MultiBufferSource, written from the mod's own calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands out consumers that draw nothing; endBatch has nothing to flush. */
    public static class BufferSource implements net.minecraft.client.renderer.MultiBufferSource {
        private static final VertexConsumer NOTHING = new VertexConsumer() {
        };

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return NOTHING;
        }

        public void endBatch() {
        }
    }
}
