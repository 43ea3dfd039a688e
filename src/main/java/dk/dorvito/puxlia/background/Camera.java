/*
 * Tracks the top-left scroll position of a screen-sized view over a world, kept within limits that
 * setBounds derives from the screen and world sizes. setBounds must run before the position calls,
 * because they subtract centerX and centerY. setPosition snaps the view to a point, while
 * setTarget and update ease it toward one, and clamp runs after both.
 */
package dk.dorvito.puxlia.background;

import dk.dorvito.puxlia.base.Box;

public class Camera {
    public float x, y;
    public float minX, minY;
    public float maxX, maxY;
    public float centerX, centerY;
    public Box bounds;
    public Box screenArea;
    public float targetX, targetY;

    public Camera() {
        this.x = 0;
        this.y = 0;
    }

    public void setBounds(Box screenArea, Box bounds) {
        this.screenArea = screenArea;
        this.bounds = bounds;

        centerX = this.screenArea.width / 2;
        centerY = this.screenArea.height / 2;

        // A world no wider than the screen pins the view so the world sits centered: a world 400
        // wide on an 800-wide screen gives minX = maxX = -200.
        if (bounds.width <= this.screenArea.width) {
            minX = (bounds.width - this.screenArea.width) / 2;
            maxX = (bounds.width - this.screenArea.width) / 2;
        } else {
            minX = 0;
            maxX = bounds.width - this.screenArea.width;
        }

        if (bounds.height <= this.screenArea.height) {
            minY = (bounds.height - this.screenArea.height) / 2;
            maxY = (bounds.height - this.screenArea.height) / 2;
        } else {
            minY = 0;
            maxY = bounds.height - this.screenArea.height;
        }
    }

    public void setPositionFromBox(Box b, float scale) {
        setPosition((b.x + b.width / 2) * scale, (b.y + b.height / 2) * scale);
    }

    public void setTargetFromBox(Box b, float scale) {
        setTarget((b.x + b.width / 2) * scale, (b.y + b.height / 2) * scale);
    }

    public void setPosition(float x, float y) {
        this.x = x - centerX;
        this.y = y - centerY;

        clamp();

        // The target is reset as well so that a following update does not pull the view back
        // toward an old target.
        targetX = this.x;
        targetY = this.y;
    }

    public void setTarget(float x, float y) {
        targetX = x - centerX;
        targetY = y - centerY;
    }

    public void update(float t) {
        float dx = targetX - this.x;
        float dy = targetY - this.y;

        float speed = 3;
        // Each call moves 3 * t of the remaining gap, so with t = 0.1 the view closes 30% of the
        // distance.
        this.x += speed * t * dx;
        this.y += speed * t * dy;

        clamp();
    }

    private void clamp() {
        if (this.x < minX) {
            this.x = minX;
        }

        if (this.x > maxX) {
            this.x = maxX;
        }

        if (this.y < minY) {
            this.y = minY;
        }

        if (this.y > maxY) {
            this.y = maxY;
        }
    }
}
