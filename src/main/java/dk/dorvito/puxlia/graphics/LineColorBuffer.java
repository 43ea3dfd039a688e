/*
 * Collects colored line segments in fixed-size flat arrays so that a frame's lines reach a
 * GraphicsProvider in one drawColorLines call. Call clear() at frame start, append with drawLine,
 * then call drawLines; the arrays are reused, not resized.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;

public class LineColorBuffer {

    private static final int MAX_LINES = 2048;

    private float[] linePositions;
    private float[] lineColors;
    private int lineCount;

    public LineColorBuffer() {
        this.linePositions = GameArray.newFloatArray(MAX_LINES * 2 * 2);
        this.lineColors = GameArray.newFloatArray(MAX_LINES * 4 * 2);
        this.lineCount = 0;
    }

    /**
     * Only the count resets; old values stay in the arrays but lie beyond lineCount, so they are
     * not drawn.
     */
    public void clear() {
        this.lineCount = 0;
    }

    public void drawLine(final float x1, final float y1, final float x2, final float y2, final float r, final float g, final float b, final float a) {
        // Lines past 2048 in one frame are logged and dropped.
        if (this.lineCount >= MAX_LINES) {
            GameLog.error("Maximum number of lines exceeded.");
        } else {
            // Each line takes 4 position floats and 8 color floats, so the fourth line (lineCount
            // 3) starts at 12 and 24.
            final int positionIndex = this.lineCount * 2 * 2;
            final int colorIndex = this.lineCount * 2 * 4;

            this.linePositions[positionIndex + 0] = x1;
            this.linePositions[positionIndex + 1] = y1;
            this.lineColors[colorIndex + 0] = r;
            this.lineColors[colorIndex + 1] = g;
            this.lineColors[colorIndex + 2] = b;
            this.lineColors[colorIndex + 3] = a;

            this.linePositions[positionIndex + 2] = x2;
            this.linePositions[positionIndex + 3] = y2;
            this.lineColors[colorIndex + 4] = r;
            this.lineColors[colorIndex + 5] = g;
            this.lineColors[colorIndex + 6] = b;
            this.lineColors[colorIndex + 7] = a;

            this.lineCount++;
        }
    }

    public void drawLines(final GraphicsProvider graphicsProvider) {
        if (this.lineCount != 0) {
            graphicsProvider.drawColorLines(this.linePositions, this.lineColors, this.lineCount);
        }
    }
}
