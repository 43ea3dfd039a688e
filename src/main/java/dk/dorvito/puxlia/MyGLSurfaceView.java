package dk.dorvito.puxlia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.google.android.gms.ads.InterstitialAd;

import dk.dorvito.puxlia.base.GamePoint;
import dk.dorvito.puxlia.input.TouchInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps MAX_TOUCH_POINTS slots indexed by pointer id. (-1, -1) marks a slot with no finger down.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    private final MyGLRenderer mRenderer;

    private TouchInput touchInput;
    private List<GamePoint> points;

    private static final int MAX_TOUCH_POINTS = 4;


    public MyGLSurfaceView(Context context) {
        super(context);

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
        // Asks for 8-bit RGBA, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new MyGLRenderer(context);
        setRenderer(mRenderer);

        touchInput = TouchInput.getInstance();

        points = new ArrayList<>();

        for (int i = 0; i < MAX_TOUCH_POINTS; i++) {
            GamePoint p = new GamePoint();
            p.x = -1.0f;
            p.y = -1.0f;
            points.add(p);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        final int index = motionEvent.getActionIndex();
        final int action = motionEvent.getActionMasked();
        final int id = motionEvent.getPointerId(index);

        if ((action == MotionEvent.ACTION_DOWN)
        || (action == MotionEvent.ACTION_POINTER_DOWN)
        || (action == MotionEvent.ACTION_MOVE)) {
            // Every pointer in the event is down, and ACTION_MOVE carries all the fingers that
            // moved, so each one's slot gets its position.
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                final int pointerId = motionEvent.getPointerId(i);
                // Pointer ids of 4 and above are ignored.
                if (pointerId < MAX_TOUCH_POINTS) {
                    points.get(pointerId).x = motionEvent.getX(i);
                    points.get(pointerId).y = motionEvent.getY(i);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture lifts every finger.
            for (GamePoint p : points) {
                p.x = -1.0f;
                p.y = -1.0f;
            }
        } else {
            if (((action == MotionEvent.ACTION_POINTER_UP)
            || (action == MotionEvent.ACTION_UP)) && (id < MAX_TOUCH_POINTS)) {
                points.get(id).x = -1.0f;
                points.get(id).y = -1.0f;
            }
        }

        // The whole table is passed on every event, including other actions that change no slot.
        touchInput.setPoints(MAX_TOUCH_POINTS, points);

        return true;
    }


    /**
     * Only the renderer is told. GLSurfaceView's own pause and resume are not called here.
     */
    @Override
    public void onPause() {
        mRenderer.onPause();
    }

    @Override
    public void onResume() {
        mRenderer.onResume();
    }

    public void onDestroy() {
        mRenderer.onDestroy();
    }

    public void setInterstitialAd(InterstitialAd mInterstitialAd) {
        mRenderer.setInterstitialAd(mInterstitialAd);
    }
}
