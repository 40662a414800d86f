/*
 * Draws one color marker on a canvas and converts its state for callers: a filled circle in its
 * own color, plus a white ring behind it while selected. The location is in view pixels and is
 * used directly for drawing, and getRealLocation divides it by the stored scale factor to map it
 * back to bitmap pixels. getLabColor converts the ARGB color to the CIE LAB a and b axes.
 */
package com.ellezo.colorize.ui.colorpointviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

import org.opencv.core.Point;

public class ColorPoint {
    Paint outerCirclePaint;
    Paint innerCirclePaint;
    Boolean isSelected = false;

    /**
     * Each point's own circle sizes: select() and unselect() change only that point's.
     */
    public Integer innerRadius = 20;
    public Integer outerRadius = 28;

    Point location;
    Integer rgbColor;

    /**
     * Bitmap-to-view scale that getRealLocation divides out; it stays 1.0 until setScaleFactor is
     * called.
     */
    float scaleFactor = 1.0f;

    public ColorPoint(Point location, Integer rgbColor) {
        this.rgbColor = rgbColor;
        this.location = location;

        outerCirclePaint= new Paint();
        outerCirclePaint.setColor(Color.WHITE);
        outerCirclePaint.setAntiAlias(true);

        innerCirclePaint= new Paint();
        innerCirclePaint.setColor(rgbColor);
        innerCirclePaint.setAntiAlias(true);
    }

    /**
     * Updates the paint as well as the field so the next draw shows the new color; the caller
     * still has to invalidate the view.
     */
    public void setColor(int rgbColor){
        this.rgbColor = rgbColor;
        innerCirclePaint.setColor(rgbColor);
    }

    public Integer getRgbColor() {
        return rgbColor;
    }

    /**
     * Returns the rounded a and b components of the color in LAB space as x and y.
     */
    public Point getLabColor(){
        // colorToLAB fills L, a and b in that order; L at index 0 is dropped.
        double lab[] = new double[3];
        ColorUtils.colorToLAB(rgbColor, lab);
        Point p = new Point();
        p.x = Math.round(lab[1]);
        p.y = Math.round(lab[2]);
        return p;
    }

    public int getLabA(){
        return (int) getLabColor().x;
    }

    public int getLabB(){
        return (int) getLabColor().y;
    }

    public int getX() {
        return (int)location.x;
    }

    public int getY() {
        return (int)location.y;
    }

    public void setLocation(Point location) {
        this.location = location;
        System.out.println("location = "+location.x + " "+location.y);
    }

    public Point getLocation(){
        return location;
    }

    public void draw(Canvas canvas){
        // The outer circle goes first so the inner one covers its centre and leaves only a white
        // ring, 10 px wide when selected (40 − 30).
        if(isSelected)
            canvas.drawCircle((float)location.x,(float)location.y,outerRadius, outerCirclePaint);
        canvas.drawCircle((float)location.x,(float)location.y,innerRadius, innerCirclePaint);
    }

    public void select(){
        isSelected = true;
        // Selected circles are drawn larger than the 20/28 defaults that unselect restores.
        innerRadius = 30;
        outerRadius = 40;
    }

    public void unselect(){
        isSelected = false;
        innerRadius = 20;
        outerRadius = 28;
    }


    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Truncates toward zero after dividing, e.g. location (300, 151) with scale 0.5 gives (600,
     * 302), and scale 0.3 on x = 100 gives 333.
     */
    public Point getRealLocation() {
        Point p = new Point();
        double x = location.x;
        double y = location.y;
        System.out.println("x = "+x + " scale = "+scaleFactor+"scaleFactor*x"+scaleFactor*x);
        System.out.println("y = "+y + " scale = "+scaleFactor+"scaleFactor*y"+scaleFactor*y);
        Integer X = (int) (x/scaleFactor);
        Integer Y = (int) (y/scaleFactor);
        p.x = X;
        p.y = Y;
        System.out.println("real X = "+X);
        System.out.println("real Y = "+Y);
        return p;
    }
}
