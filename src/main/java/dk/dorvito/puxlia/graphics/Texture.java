/*
 * Collects triangles that sample one loaded texture into two pools: plain textured triangles and
 * triangles tinted with a per-triangle color. initialize loads the texture and allocates both
 * pools, so it must run before any draw call. The draw methods fill the pools, drawTriangles
 * submits them to the GraphicsProvider, and clear resets the counters so the arrays are reused.
 * Each pool holds at most MAX_TRIANGLES triangles and has its own counter.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;

public class Texture {
    public int texture;
    public boolean active;
    public int z;
    /**
     * Only the colored batch is submitted with this blend mode; drawTextureTriangles receives no
     * blend mode.
     */
    public int blendMode;

    private static final int MAX_TRIANGLES = 2000;
    private float[] trianglePositions;
    private float[] triangleTexCoords;
    private int triangleCount;

    private float[] colorTrianglePositions;
    private float[] colorTriangleTexCoords;
    private float[] colorTriangleColors;
    private int colorTriangleCount;


    public void initialize(GraphicsProvider graphics, int z, String textureFileName) {
        texture = graphics.loadTexture(textureFileName);
        this.z = z;
        blendMode = Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE;
        // Each triangle takes 6 floats in the position and texture-coordinate arrays (three
        // vertices, two values each). It takes 12 floats in the color array (three vertices, four
        // components each).
        trianglePositions = GameArray.newFloatArray(6*MAX_TRIANGLES);
        triangleTexCoords = GameArray.newFloatArray(6 * MAX_TRIANGLES);
        triangleCount = 0;
        colorTrianglePositions = GameArray.newFloatArray(6 * MAX_TRIANGLES);
        colorTriangleTexCoords = GameArray.newFloatArray(6 * MAX_TRIANGLES);
        colorTriangleColors = GameArray.newFloatArray(12 * MAX_TRIANGLES);
        colorTriangleCount = 0;
        active = true;
    }

    /**
     * Resets only the counters. The old floats stay in the arrays until later draw calls overwrite
     * them.
     */
    public void clear() {
        triangleCount = 0;
        colorTriangleCount = 0;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void drawTriangle(
            float x1, float y1, float u1, float v1,
            float x2, float y2, float u2, float v2,
            float x3, float y3, float u3, float v3) {
        // When the pool is full, the triangle is logged and dropped rather than growing the
        // arrays, so only the first MAX_TRIANGLES triangles since the last clear are kept.
        if (triangleCount >= MAX_TRIANGLES) {
            GameLog.error("Maximum number of triangles per texture exceeded.");
            return;
        }

        // Triangle n occupies floats 6n to 6n + 5. For example, with a count of 3 the new triangle
        // starts at index 18.
        int triangleDataIx = 3 * 2 * triangleCount;
        trianglePositions[triangleDataIx+0] = x1;
        trianglePositions[triangleDataIx+1] = y1;
        triangleTexCoords[triangleDataIx+0] = u1;
        triangleTexCoords[triangleDataIx+1] = v1;
        trianglePositions[triangleDataIx+2] = x2;
        trianglePositions[triangleDataIx+3] = y2;
        triangleTexCoords[triangleDataIx+2] = u2;
        triangleTexCoords[triangleDataIx+3] = v2;
        trianglePositions[triangleDataIx+4] = x3;
        trianglePositions[triangleDataIx+5] = y3;
        triangleTexCoords[triangleDataIx+4] = u3;
        triangleTexCoords[triangleDataIx+5] = v3;
        triangleCount++;
    }

    public void drawColorTriangle(
            float x1, float y1, float u1, float v1,
            float x2, float y2, float u2, float v2,
            float x3, float y3, float u3, float v3,
            float r, float g, float b, float a) {
        if (colorTriangleCount >= MAX_TRIANGLES) {
            GameLog.error("Maximum number of triangles per texture exceeded.");
            return;
        }

        int triangleDataIx = 3 * 2 * colorTriangleCount;
        // Colors advance by 12 floats per triangle, so with a count of 3 the color data starts at
        // 36 while positions start at 18.
        int colorDataIx = 3 * 4 * colorTriangleCount;
        colorTrianglePositions[triangleDataIx + 0] = x1;
        colorTrianglePositions[triangleDataIx + 1] = y1;
        colorTriangleTexCoords[triangleDataIx + 0] = u1;
        colorTriangleTexCoords[triangleDataIx + 1] = v1;
        // The same r, g, b, a is written for all three vertices, giving the triangle one flat
        // tint.
        colorTriangleColors[colorDataIx+0] = r;
        colorTriangleColors[colorDataIx+1] = g;
        colorTriangleColors[colorDataIx+2] = b;
        colorTriangleColors[colorDataIx+3] = a;

        colorTrianglePositions[triangleDataIx + 2] = x2;
        colorTrianglePositions[triangleDataIx + 3] = y2;
        colorTriangleTexCoords[triangleDataIx + 2] = u2;
        colorTriangleTexCoords[triangleDataIx + 3] = v2;
        colorTriangleColors[colorDataIx+4] = r;
        colorTriangleColors[colorDataIx+5] = g;
        colorTriangleColors[colorDataIx+6] = b;
        colorTriangleColors[colorDataIx+7] = a;

        colorTrianglePositions[triangleDataIx + 4] = x3;
        colorTrianglePositions[triangleDataIx + 5] = y3;
        colorTriangleTexCoords[triangleDataIx + 4] = u3;
        colorTriangleTexCoords[triangleDataIx + 5] = v3;
        colorTriangleColors[colorDataIx+8] = r;
        colorTriangleColors[colorDataIx+9] = g;
        colorTriangleColors[colorDataIx+10] = b;
        colorTriangleColors[colorDataIx+11] = a;
        colorTriangleCount++;
    }

    /**
     * Submits the plain batch before the colored one, whatever order the draw calls came in. Empty
     * batches are skipped. The counters are not reset here, so only clear starts a new set.
     */
    public void drawTriangles(GraphicsProvider graphics) {
        if (triangleCount > 0) {
            graphics.drawTextureTriangles(trianglePositions, triangleTexCoords, triangleCount, texture);
        }
        if (colorTriangleCount > 0) {
            graphics.drawTextureColorTriangles(colorTrianglePositions, colorTriangleTexCoords, colorTriangleColors, colorTriangleCount, texture, blendMode);
        }
  }
}
