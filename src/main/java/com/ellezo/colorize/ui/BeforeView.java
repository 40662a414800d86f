/*
 * Draws the original bitmap fitted and centered in the view, then erases everything right of a
 * vertical slider so those pixels become transparent. It then draws the slider as a white line
 * with a round handle. Horizontal drags, detected by a GestureDetectorCompat fed from onTouch,
 * move the slider between zero and the view width and trigger a redraw. The slider position
 * sliderX is the one piece of state shared between the touch path and the drawing path.
 */
package com.ellezo.colorize.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.ellezo.colorize.Helper;
import com.ellezo.colorize.R;

public class BeforeView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener {

    Paint sliderPaint;
    Paint circlePaint;
    Bitmap originalBitmap;
    Matrix scaleMatrix;
    /**
     * Horizontal slider position in view pixels. It is the left edge of the cleared region and the
     * x of both the line and the handle.
     */
    float sliderX=0;
    private GestureDetectorCompat mDetector;

    public BeforeView(Context context) {
        super(context);
        initialize();
    }

    public BeforeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BeforeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public BeforeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        this.setOnTouchListener(this);
        sliderPaint = new Paint();
        sliderPaint.setColor(Color.WHITE);
        sliderPaint.setStrokeWidth(10);
        sliderPaint.setAntiAlias(true);
        sliderPaint.setStyle(Paint.Style.FILL);
        // Starts at half of Helper.getScreenWidth(), which centers the slider only when the view
        // spans that width.
        sliderX = Helper.getScreenWidth() / 2;

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.white));
        circlePaint.setStrokeWidth(20);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        // Renders into a software layer, so the CLEAR rectangle in removeProcessedPart erases this
        // view's own pixels to transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mDetector = new GestureDetectorCompat(getContext(), this);
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        invalidate();
    }

    /**
     * Same center-fit mapping as in AfterView: the bitmap is scaled uniformly to fit the viewport
     * and centered on the spare axis.
     */
    private Matrix calculateScaleFactor(Bitmap bitmap, int viewPortWidth, int viewPortHeight) {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, viewPortWidth, viewPortHeight);
        scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        return scaleMatrix;
    }

    private void drawOriginalBitmap(Canvas canvas){
        if (originalBitmap == null || originalBitmap.getHeight()==0 || originalBitmap.getWidth()==0)
            return;
        scaleMatrix = calculateScaleFactor(originalBitmap, getWidth(), getHeight());
        canvas.drawBitmap(originalBitmap, scaleMatrix, new Paint());
    }

    // Clears everything right of the slider so the view underneath shows through
    private void removeProcessedPart(Canvas canvas){
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Rect rect = new Rect();
        // With sliderX at 300 in a 1000-wide view, columns 300 to 1000 are cleared and only the
        // left 300 pixels of the bitmap remain.
        rect.left = (int) sliderX;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();
        canvas.drawRect(rect, paint);
    }
    private void drawSlider(Canvas canvas){
        canvas.drawLine(sliderX, 0, sliderX, getHeight(), sliderPaint);
        canvas.drawCircle(sliderX, getHeight() / 2, 25, circlePaint);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Order matters. The bitmap must be drawn before the clear so the clear can cut it. The
        // slider comes last so it stays visible on both sides of the boundary.
        drawOriginalBitmap(canvas);
        removeProcessedPart(canvas);
        drawSlider(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event goes to the gesture detector. Both branches return true, so this view keeps
        // receiving the rest of the gesture.
        if (mDetector.onTouchEvent(motionEvent))
            return true;

        invalidate();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so subtracting it moves the slider with
        // the finger; e.g. a slider at 300 dragged 20 px right gets distanceX -20 and becomes 320.
        sliderX -= distanceX;
        // Clamped to the range 0 to getWidth(), so dragging past either edge pins the slider at
        // that edge.
        sliderX = Math.max(0, sliderX);
        sliderX = Math.min(getWidth(), sliderX);
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }
}
