package com.ellezo.colorize;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests. */
public class Tests {

    public static Bitmap grey(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(128, 128, 128));
        return bitmap;
    }

    public static File greyJpeg(Context context, String name, int width, int height) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            grey(width, height).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until done holds, while background tasks (AsyncTask) work. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Runs what the main looper has queued (fragment transactions, layout). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean hasColour(int pixel) {
        return Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)))
                - Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 10;
    }

    /** A finger put down at (x, y), moved to (toX, y) and lifted, in the view's coordinates. */
    public static void drag(View view, float x, float y, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toX != x)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    public static void tap(View view, float x, float y) {
        drag(view, x, y, x);
    }

    /** Taps the child at an adapter position of a laid-out list. */
    public static void tapChild(androidx.recyclerview.widget.RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }
}
