/*
 * Represents a 2D affine transform as a row-major 3x3 float matrix, with values[0..2] as the first
 * row and values[6..8] as the bottom row. The factory methods build identity, translation,
 * rotation and scaling matrices through initialize. multiply composes matrices in place, and
 * transform and transformBox apply the top two rows to points and boxes.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.GamePoint;
import dk.dorvito.puxlia.base.Quad;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

public class Matrix {
    public float[] values;

    public Matrix() {
        // Requests nine entries, one per matrix cell in row-major order.
        values = GameArray.newDoubleArray(9);
    }

    /**
     * Forces the bottom row to 0, 0, 1, so every matrix built through this method stays affine.
     */
    public void initialize(float m00, float m01, float m02, float m10, float m11, float m12) {
        values[0] = m00;
        values[1] = m01;
        values[2] = m02;
        values[3] = m10;
        values[4] = m11;
        values[5] = m12;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
    }

    public void setIdentity() {
        values[0] = 1;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        values[4] = 1;
        values[5] = 0;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
    }

    public static Matrix createIdentity() {
        Matrix matrix = new Matrix();
        matrix.initialize(
                1, 0, 0,
                0, 1, 0);
        return matrix;
    }

    public static Matrix createTranslation(float tx, float ty) {
        Matrix matrix = new Matrix();
        matrix.initialize(
                1, 0, tx,
                0, 1, ty);
        return matrix;
    }

    /**
     * Maps (1, 0) to (cos, sin) and (0, 1) to (-sin, cos). The angle is passed to GameMath
     * unchanged, so its unit is whatever GameMath.cos and GameMath.sin expect.
     */
    public static Matrix createRotation(float angle) {
        float cos = GameMath.cos(angle);
        float sin = GameMath.sin(angle);
        Matrix matrix = new Matrix();
        matrix.initialize(
                cos, -sin, 0,
                sin, cos, 0);
        return matrix;
    }

    public static Matrix createScaling(float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.initialize(
                sx, 0, 0,
                0, sy, 0);
        return matrix;
    }

    /**
     * Copies only the top six entries, and initialize resets the bottom row to 0, 0, 1. copyFrom,
     * by contrast, copies all nine.
     */
    public Matrix copy() {
        Matrix matrix = new Matrix();
        matrix.initialize(
                this.values[0], this.values[1], this.values[2],
                this.values[3], this.values[4], this.values[5]);
        return matrix;
    }

    public void copyFrom(final Matrix matrix) {
        for (int i = 0; i < 9; i++) {
            this.values[i] = matrix.values[i];
        }
    }

    /**
     * Replaces this matrix with this * matrix, so points are moved by the argument first. Example:
     * a translation by (5, 0) multiplied by a scaling of (2, 2) gives m00 = 2 and m02 = 5, and
     * transform(1, 0) then returns (7, 0).
     */
    public void multiply(final Matrix matrix) {
        float m00 = values[0] * matrix.values[0] + values[1] * matrix.values[3] + values[2] * matrix.values[6];
        float m01 = values[0] * matrix.values[1] + values[1] * matrix.values[4] + values[2] * matrix.values[7];
        float m02 = values[0] * matrix.values[2] + values[1] * matrix.values[5] + values[2] * matrix.values[8];

        float m10 = values[3] * matrix.values[0] + values[4] * matrix.values[3] + values[5] * matrix.values[6];
        float m11 = values[3] * matrix.values[1] + values[4] * matrix.values[4] + values[5] * matrix.values[7];
        float m12 = values[3] * matrix.values[2] + values[4] * matrix.values[5] + values[5] * matrix.values[8];

        float m20 = values[6] * matrix.values[0] + values[7] * matrix.values[3] + values[8] * matrix.values[6];
        float m21 = values[6] * matrix.values[1] + values[7] * matrix.values[4] + values[8] * matrix.values[7];
        float m22 = values[6] * matrix.values[2] + values[7] * matrix.values[5] + values[8] * matrix.values[8];

        // The writes come only after all nine products are computed, because each product reads
        // old entries of this matrix.
        values[0] = m00;
        values[1] = m01;
        values[2] = m02;
        values[3] = m10;
        values[4] = m11;
        values[5] = m12;
        values[6] = m20;
        values[7] = m21;
        values[8] = m22;
    }

    /**
     * Uses only the top two rows and applies no perspective divide. Each call allocates a new
     * GamePoint.
     */
    public GamePoint transform(float x, float y) {
        GamePoint q = new GamePoint();
        q.x = values[0] * x + values[1] * y + values[2];
        q.y = values[3] * x + values[4] * y + values[5];
        return q;
    }

    /**
     * Fills the corners in the order (x, y), (x + width, y), (x + width, y + height), (x, y +
     * height). With the identity and a box at (1, 2) sized 3 by 4, the quad is (1, 2), (4, 2), (4,
     * 6), (1, 6).
     */
    public void transformBox(final Box transform, Quad quad) {
        quad.x1 = values[0] * transform.x + values[1] * transform.y + values[2];
        quad.y1 = values[3] * transform.x + values[4] * transform.y + values[5];
        quad.x2 = values[0] * (transform.x + transform.width) + values[1] * transform.y + values[2];
        quad.y2 = values[3] * (transform.x + transform.width) + values[4] * transform.y + values[5];
        quad.x3 = values[0] * (transform.x + transform.width) + values[1] * (transform.y + transform.height) + values[2];
        quad.y3 = values[3] * (transform.x + transform.width) + values[4] * (transform.y + transform.height) + values[5];
        quad.x4 = values[0] * transform.x + values[1] * (transform.y + transform.height) + values[2];
        quad.y4 = values[3] * transform.x + values[4] * (transform.y + transform.height) + values[5];
    }
}
