/*
 * Shows a bitmap scaled to fit and centred, and overlays draggable color points on it.
 * setInputBitmap clears the measurement flag, and the next onDraw computes the fit matrix and
 * draws the bitmap. That first draw also resizes the view's layout to the scaled bitmap, and the
 * resulting layout change adds a centred default point if the list is empty. A touch down selects
 * the last point within TOLERANCE_LEVEL and notifies the listener; moves drag it and notify again;
 * touch up refreshes its scale factor.
 */
package com.ellezo.colorize.ui.colorpointviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellezo.colorize.R;

import java.util.ArrayList;

import org.opencv.core.Point;

/**
 * Color points view might contains more that one color point.
 * When user open image to apply color from, several color points will appear in the image.
 * User can modify color point and drag and drop color points into a new location.
 * Each color point has rgb () ,lab (ab)
 */
public class ColorPointViewer extends View implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Radius in view pixels, compared with the Euclidean distance between the touch and a point's
     * centre.
     */
    public static final float TOLERANCE_LEVEL = 50f;
    ArrayList<ColorPoint> colorPoints = new ArrayList<>();
    PointListener mListener;
    /**
     * Changed only when a touch lands on a point or by removeSelectedPoint, so touching empty
     * space keeps the previous selection.
     */
    ColorPoint selectedPoint;
    float touchX;
    float touchY;
    Bitmap inputBitmap;
    float scaleFactor = 1.0f;
    Matrix scaleMatrix;
    /**
     * False from setInputBitmap until the first draw has resized the layout; onLayoutChange waits
     * for it before adding the default point.
     */
    Boolean isMeasurementDone = false;

    public ColorPointViewer(Context context) {
        super(context);
        init();
    }

    public ColorPointViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPointViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorPointViewer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setPointListener(PointListener listener) {
        this.mListener = listener;
    }

    /**
     * This method initiate all what ColorPointViewer needs
     * including setting listener to the view
     */
    private void init() {
        this.setOnTouchListener(this);
        this.addOnLayoutChangeListener(this);
    }

    /**
     * The empty check keeps later layout changes from stacking more default points; the default
     * uses colorPrimary while the public addColorPoint uses black.
     */
    private void setDefaultColorPoint() {
        if (colorPoints.size() == 0)
            addColorPoint(new ColorPoint(new Point(getWidth() / 2, getHeight() / 2), getResources().getColor(R.color.colorPrimary)));
    }

    private void addColorPoint(ColorPoint colorPoint) {
        // getScaleFactor returns -10 when no bitmap has been drawn yet; touchUp overwrites the
        // value after a drag.
        colorPoint.setScaleFactor(getScaleFactor());
        colorPoints.add(colorPoint);
        invalidate();
    }

    public void setColorToSelected(int color) {
        if (selectedPoint != null) {
            System.out.println("selectedPoint = " + selectedPoint);
            selectedPoint.setColor(color);
            invalidate();
        }
    }

    public void addColorPoint() {
        addColorPoint(new ColorPoint(new Point(getWidth() / 2, getHeight() / 2), getResources().getColor(R.color.black)));
    }

    public void removeSelectedPoint() {
        if (selectedPoint != null) {
            // ColorPoint defines no equals, so this removes by identity.
            colorPoints.remove(selectedPoint);
            selectedPoint = null;
        }
        invalidate();
    }

    public interface PointListener {
        void onPointSelected(ColorPoint colorPoint);
    }

    public void setInputBitmap(Bitmap bitmap) {
        isMeasurementDone = false;
        this.inputBitmap = bitmap;
        invalidate();
    }

    /**
     * CENTER picks one uniform scale, min(viewW/bmpW, viewH/bmpH), and centres the result, e.g.
     * 2000×1000 into 1000×1000 gives scale 0.5 and a 250 px vertical offset. The scaleFactor field
     * is refreshed from that matrix.
     */
    private Matrix calculateScaleFactor(Bitmap bitmap, int screenWidth, int screenHeight) {
        RectF srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF screenRect = new RectF(0, 0, screenWidth, screenHeight);
        scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(srcRect, screenRect, Matrix.ScaleToFit.CENTER);
        scaleFactor = getScaleFactor();
        return scaleMatrix;
    }

    private void drawInputBitmap(Canvas canvas) {
        // Zero-sized bitmaps are skipped so no empty source rect is mapped.
        if (inputBitmap != null && inputBitmap.getHeight() != 0 && inputBitmap.getWidth() != 0) {
            Matrix matrix = calculateScaleFactor(inputBitmap, getWidth(), getHeight());
            canvas.drawBitmap(inputBitmap, matrix, new Paint());
            // Runs once per bitmap. The new size, e.g. 1000×500 for the example above, triggers
            // onLayoutChange, and later draws refit to the same scale with no offset.
            if (!isMeasurementDone) {
                setLayout();
                isMeasurementDone = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap goes first so every point is painted over it.
        drawInputBitmap(canvas);
        for (ColorPoint point : colorPoints)
            point.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        System.out.println("touching");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
        }
        // Returning true keeps MOVE and UP events coming to this listener after DOWN.
        invalidate();
        return true;
    }

    private void unselectAll() {
        for (ColorPoint point : colorPoints) {
            point.unselect();
        }
    }

    private void touchDown(float x, float y) {
        System.out.println("touch down");
        ColorPoint selected = getSelectedColorPoint(x, y);
        if (selected != null) {
            // Assigned before unselectAll so the new point is reset with the rest and then
            // enlarged alone.
            selectedPoint = selected;
            unselectAll();
            selectedPoint.select();
            if (mListener != null)
                mListener.onPointSelected(selected);
        }
        System.out.println("selectedPoint  = " + selectedPoint);
        invalidate();
    }

    private void touchMove(float x, float y) {
        if (selectedPoint != null) {
            // Raw view coordinates are stored with no bounds check, and the listener fires on
            // every move event.
            selectedPoint.setLocation(new Point(x, y));
            if (mListener != null)
                mListener.onPointSelected(selectedPoint);
        }
    }

    /**
     * Reads only MSCALE_X, which equals MSCALE_Y because CENTER fitting scales uniformly.
     */
    private float getScaleFactor() {
        float[] values = new float[9];
        if (scaleMatrix != null) {
            scaleMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            System.out.println("scaleX = " + scaleX);
            System.out.println("scaleY = " + scaleY);
            return scaleX;
        }
        return -10;
    }

    private void touchUp() {
        // The point keeps the scale factor it was given when added until this refresh.
        if (selectedPoint != null) {
            selectedPoint.setScaleFactor(getScaleFactor());
        }
    }


    /**
     * Returns the last color point lying within TOLERANCE_LEVEL of the given position, or null if none does.
     *
     * @param x X position in the coordinate.
     * @param y Y position in the coordinate.
     */
    private ColorPoint getSelectedColorPoint(float x, float y) {
        // No break: later points are drawn on top, so among overlapping points the topmost one
        // wins.
        ColorPoint selected = null;
        for (ColorPoint point : colorPoints) {
            System.out.println("point = " + point.getLocation().x + " " + point.getLocation().y);
            System.out.println("touch point = " + x + " " + y);
            if (calculateDistance(point.getLocation(), new Point(x, y)) < TOLERANCE_LEVEL) {
                selected = point;
            }
        }

        return selected;
    }

    public ArrayList<ColorPoint> getColorPoints() {
        return colorPoints;
    }

    private float calculateDistance(Point a, Point b) {
        double x = Math.abs(a.x - b.x);
        double y = Math.abs(a.y - b.y);

        return (float) Math.sqrt(x * x + y * y);
    }

    private void setLayout() {
        // Scales the bitmap size, e.g. 2000×1000 × 0.5 → 1000×500. The params type and the
        // CENTER_IN_PARENT rule are those of a RelativeLayout parent.
        int width = (int) (inputBitmap.getWidth() * scaleFactor);
        int height = (int) (inputBitmap.getHeight() * scaleFactor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The centred default point waits for the layout that sizes the view to its bitmap, when
        // the scale is known.
        if (getWidth() != 0 && isMeasurementDone)
            setDefaultColorPoint();
    }
}
