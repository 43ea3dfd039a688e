/*
 * Keeps up to MAX_POINTS touch positions in a shared singleton. Each call to setPoints copies the
 * incoming points into four preallocated GamePoint objects and forwards each copied point to an
 * optional listener. anyTouch and touch then check only the first numberOfPoints of these, capped
 * at four.
 */
package dk.dorvito.puxlia.input;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.GamePoint;
import dk.dorvito.puxlia.system.GameArray;

public class TouchInput {
    private static final int MAX_POINTS = 4;

    private static TouchInput instance = null;
    private java.util.List<GamePoint> points;
    /**
     * Stored as given, so it can exceed MAX_POINTS; every loop caps it at four.
     */
    private int numberOfPoints;
    private TouchInputListener touchInputListener;

    private TouchInput() {
        points = GameArray.newArray();
        for (int i = 0; i < MAX_POINTS; i++) {
            GameArray.addObject(points, new GamePoint());
        }
        numberOfPoints = 0;
        touchInputListener = null;
    }

    public static TouchInput getInstance() {
        if (instance == null) {
            instance = new TouchInput();
        }
        return instance;
    }

    /**
     * Optional: without it, setPoints still copies points but notifies no one.
     */
    public void initialize(TouchInputListener touchInputListener) {
        this.touchInputListener = touchInputListener;
    }

    public void setPoints(int numberOfPoints, java.util.List<GamePoint> points) {
        this.numberOfPoints = numberOfPoints;
        for (int i = 0; i < MAX_POINTS && i < this.numberOfPoints; i++) {
            GamePoint p = this.points.get(i);
            // The caller's list must hold at least min(numberOfPoints, 4) entries. The coordinates
            // are copied, not the objects.
            GamePoint sp = points.get(i);
            p.x = sp.x;
            p.y = sp.y;
            if (touchInputListener != null) {
                touchInputListener.onTouch(p.x, p.y);
            }
        }
    }

    public boolean anyTouch() {
        for (int i = 0; i < MAX_POINTS && i < numberOfPoints; i++) {
            GamePoint p = points.get(i);
            // A negative coordinate counts as no touch: (-1, 5) is ignored, but (0, 0) is a touch.
            if (p.x >= 0 && p.y >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean touch(final Box box) {
        for (int i = 0; i < MAX_POINTS && i < numberOfPoints; i++) {
            GamePoint p = points.get(i);
            if (box.containsPoint(p.x, p.y)) {
                return true;
            }
        }
        return false;
    }
}
