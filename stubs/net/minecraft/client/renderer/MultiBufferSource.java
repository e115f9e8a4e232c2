// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: a vertex buffer per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** Counts the vertices it gets per render type; a batch end moves them to the drawn totals. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new Counter(pending.computeIfAbsent(type, t -> new int[1]));
        }

        /** endBatch: every pending type. */
        public void m_109911_() {
            new ArrayList<>(pending.keySet()).forEach(this::m_109912_);
        }

        /** endBatch */
        public void m_109912_(RenderType type) {
            int[] n = pending.remove(type);
            if (n != null && n[0] > 0) {
                drawn.merge(type, n[0], Integer::sum);
            }
        }

        /** Vertices drawn so far, per render type. */
        public Map<RenderType, Integer> drawn() {
            return drawn;
        }
    }

    /** A consumer that counts finished vertices. */
    final class Counter implements VertexConsumer {
        private final int[] count;

        Counter(int[] count) {
            this.count = count;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            count[0]++;
        }
    }
}
