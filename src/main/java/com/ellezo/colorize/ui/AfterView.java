/*
 * Draws a single bitmap, set through setProcessedBitmap, scaled to fit inside the view and
 * centered. Setting the bitmap invalidates the view. Each onDraw rebuilds the fit matrix from the
 * current view size, so a resized view needs no extra call.
 */
package com.ellezo.colorize.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class AfterView extends View {
    Bitmap processedBitmap;
    Matrix scaleMatrix;

    public AfterView(Context context) {
        super(context);
    }

    public AfterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AfterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AfterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setProcessedBitmap(Bitmap bitmap) {
        this.processedBitmap = bitmap;
        invalidate();
    }

    /**
     * Builds a uniform scale-and-translate that fits the whole bitmap inside the viewport and
     * centers it on the spare axis; e.g. a 2000x1000 bitmap in a 1000x1000 view is scaled by 0.5
     * to 1000x500 and shifted down by 250.
     */
    private Matrix calculateScaleFactor(Bitmap bitmap, int viewPortWidth, int viewPortHeight) {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, viewPortWidth, viewPortHeight);
        scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        return scaleMatrix;
    }

    private void drawProcessedBitmap(Canvas canvas){
        // Nothing is drawn until a bitmap with non-zero width and height has been set.
        if (processedBitmap == null || processedBitmap.getHeight()==0 || processedBitmap.getWidth()==0)
            return;
        scaleMatrix = calculateScaleFactor(processedBitmap, getWidth(), getHeight());
        canvas.drawBitmap(processedBitmap, scaleMatrix, new Paint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProcessedBitmap(canvas);
        super.onDraw(canvas);
    }
}
