/*
 * Keeps one Matrix for where the picture is drawn, plus a zoom factor measured against the fitted
 * size. fitImage rebuilds the fitted matrix and resets zoom to 1 whenever the drawable or the view
 * size changes. Every touch goes to handleTouch. It feeds the ScaleGestureDetector, whose
 * ScaleListener scales about the fingers, and while dragging moves the matrix by finger deltas.
 * Both paths end in applyMatrix, which pulls the picture back over the view.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture can be pinch-zoomed (1x to 3x) and, while zoomed, dragged. At zoom 1
 * the picture is fitted into the view like FIT_CENTER and a one-finger drag is left to the
 * parents, so an enclosing pager can page.
 */
public class ZoomImageView extends ImageView {
    /**
     * The upper bound that onScale clamps to; the lower bound is 1, the fitted size.
     */
    private static final float MAX_ZOOM = 3f;

    // Null while ImageView's constructor runs (it may already set a drawable).
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * Holds NONE, DRAG or ZOOM. DRAG is entered only while zoom is above 1, and ZOOM when a pinch
     * begins.
     */
    private GestureState state;
    private float zoom = 1f;
    /**
     * The last pointer position; each move translates the picture by the distance from it.
     */
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        state = GestureState.NONE;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Turns off double-tap-and-drag scaling, so only a two-finger pinch changes the zoom.
        scaleDetector.setQuickScaleEnabled(false);
        // With any other scale type, setImageMatrix has no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        // Fits again here, since a drawable set during super arrived while matrix was null and
        // fitImage returned early.
        fitImage();
    }

    /** The zoom factor; exactly 1.0f when the picture is just fitted into the view. */
    public float getCurrentZoom() {
        return zoom;
    }

    /** Sets the zoom about the view's centre; 1.0f shows the fitted picture again. */
    public void setZoom(float scale) {
        fitImage();
        // Assigned after fitImage, which resets zoom to 1. Scaling starts from the fitted matrix
        // about the view centre, so the result does not depend on any earlier zoom or drag.
        zoom = scale;
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture gets a new fit, which drops any zoom; setImageResource below does the
        // same.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height enter the fit, so a resize refits and resets zoom to 1.
        fitImage();
    }

    /**
     * The gestures are read here, before any OnTouchListener: ChartFragment's listener consumes
     * every event with two pointers, which would keep a pinch from reaching onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
        // super still runs, so a touch listener and onTouchEvent see the event after the gesture
        // code.
        super.dispatchTouchEvent(event);
        // Always true, so that the rest of the gesture (a second finger) comes here too.
        return true;
    }

    private void handleTouch(MotionEvent event) {
        // The detector sees every event first, so onScaleBegin can switch state to ZOOM before the
        // move handling below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on a zoomed picture; at zoom 1 the parent stays free to
                // intercept.
                state = zoom > 1f ? GestureState.DRAG : GestureState.NONE;
                if (state == GestureState.DRAG)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == GestureState.DRAG) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Example: a last point of (100, 200) and an event at (130, 190) move the
                    // picture by (30, -10) before applyMatrix corrects it.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // When a pinch ends with one finger still down, a zoomed picture goes straight
                // into dragging.
                state = zoom > 1f ? GestureState.DRAG : GestureState.NONE;
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = GestureState.NONE;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    /** Back to zoom 1: the picture scaled to fit the view and centred in it. */
    private void fitImage() {
        if (matrix == null)
            return;
        zoom = 1f;
        matrix.reset();
        Drawable d = getDrawable();
        if (d != null)
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** Keeps the picture over the view (centred on an axis where it is smaller) and shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // mapRect gives the picture's current bounds in view coordinates, which shift then
            // measures against the view.
            matrix.mapRect(r);
            matrix.postTranslate(shift(r.left, r.right, getWidth()),
                    shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    // How far [start, end] must move to be centred in [0, size] if shorter, or to cover it.
    private static float shift(float start, float end, float size) {
        // Example: start 0, end 300 and size 400 give 50, which moves the picture to 50..350.
        if (end - start <= size)
            return (size - start - end) / 2f;
        // When wider than the view: a gap on the left (start 20) gives -20, a gap on the right
        // (end 300 of 400) gives 100, and a picture covering both edges stays put.
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            state = GestureState.ZOOM;
            // Keeps a parent such as a pager from taking over the pinch.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamped to 1..MAX_ZOOM; for example, zoom 2.8 times 1.2 gives 3.
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            if (newZoom == 1f) {
                // At 1 the fit is rebuilt instead of scaled, which clears any leftover offset.
                fitImage();
                return true;
            }
            // postScale multiplies the current matrix, so it needs the ratio, for example 3 / 2.8
            // ≈ 1.07, and not the new zoom itself.
            float factor = newZoom / zoom;
            zoom = newZoom;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            applyMatrix();
            return true;
        }
    }
}
