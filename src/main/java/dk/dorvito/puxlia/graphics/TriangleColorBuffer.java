/*
 * Batches untextured triangles, each with one flat color, up to MAX_TRIANGLES, and submits them in
 * a single drawColorTriangles call. clear resets the counter so the preallocated arrays are
 * reused.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;

public class TriangleColorBuffer {
    private static final int MAX_TRIANGLES = 2048;

    // 3 vertices per triangle, 2 coordinates per vertex
    // 4 color components per vertex, 3 vertices per triangle
    private float[] trianglePositions;
    private float[] triangleColors;
    /**
     * Counts the stored triangles and also marks the next free slot, which is scaled by 6 for
     * positions and by 12 for colors.
     */
    private int triangleCount = 0;


    public TriangleColorBuffer() {
        trianglePositions = GameArray.newFloatArray(2 * 3 * MAX_TRIANGLES);
        triangleColors = GameArray.newFloatArray(4 * 3 * MAX_TRIANGLES);
        triangleCount = 0;
    }

    public void clear() {
        triangleCount = 0;
    }

    public void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float r, float g, float b, float a) {
        // Overflowing triangles are logged and discarded, so only the first 2048 since the last
        // clear are submitted.
        if (triangleCount >= MAX_TRIANGLES) {
            GameLog.error("Maximum number of triangles exceeded.");
            return;
        }
        int triangleDataIx = 3 * 2 * triangleCount;
        // Example: with two triangles stored, the third starts at position index 12 and color
        // index 24.
        int colorDataIx = 3 * 4 * triangleCount;

        trianglePositions[triangleDataIx + 0] = x1;
        trianglePositions[triangleDataIx + 1] = y1;
        triangleColors[colorDataIx+0] = r;
        triangleColors[colorDataIx+1] = g;
        triangleColors[colorDataIx+2] = b;
        triangleColors[colorDataIx+3] = a;

        trianglePositions[triangleDataIx + 2] = x2;
        trianglePositions[triangleDataIx + 3] = y2;
        triangleColors[colorDataIx+4] = r;
        triangleColors[colorDataIx+5] = g;
        triangleColors[colorDataIx+6] = b;
        triangleColors[colorDataIx+7] = a;

        trianglePositions[triangleDataIx + 4] = x3;
        trianglePositions[triangleDataIx + 5] = y3;
        triangleColors[colorDataIx+8] = r;
        triangleColors[colorDataIx+9] = g;
        triangleColors[colorDataIx+10] = b;
        triangleColors[colorDataIx+11] = a;
        triangleCount++;
    }

    public void drawTriangles(GraphicsProvider graphics) {
        // An empty buffer submits nothing. The counter is not reset here; only clear starts a new
        // batch.
        if (triangleCount == 0) return;
        graphics.drawColorTriangles(trianglePositions, triangleColors, triangleCount);
    }
}
