/*
 * Checks Helper's OpenCV and bitmap utilities under Robolectric: inpainting restricted to a mask,
 * sampled decoding of a content uri, dilation of one dot, and the numbers chosen by its sizing
 * rules. Before each test a Pholorize is constructed on the application, the step named
 * loadOpenCv, which runs ahead of any OpenCV Mat use.
 */
package com.ellezo.colorize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Before
    public void loadOpenCv() {
        new Pholorize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void inpaintChangesOnlyTheMaskedPixels() {
        // 200 wide, 100 high grey image with a white 20 by 20 square covering columns 90 to 109
        // and rows 40 to 59; the mask marks exactly that square.
        Mat src = new Mat(100, 200, CvType.CV_8UC4, new Scalar(100, 100, 100, 255));
        src.submat(new Rect(90, 40, 20, 20)).setTo(new Scalar(255, 255, 255, 255));
        Mat mask = Mat.zeros(100, 200, CvType.CV_8UC1);
        mask.submat(new Rect(90, 40, 20, 20)).setTo(new Scalar(255));

        Mat result = Helper.inpaintImage(src, mask, 100);

        assertEquals(src.type(), result.type());
        // Row 50, column 100 lies inside the square; a delta of 50 means the first channel must
        // end up more than 50 away from white.
        assertNotEquals(255.0, result.get(50, 100)[0], 50);
        // Rows and columns outside the mask, here (10, 10) and (90, 180), must keep every channel
        // exactly.
        assertArrayEquals(src.get(10, 10), result.get(10, 10), 0);
        assertArrayEquals(src.get(90, 180), result.get(90, 180), 0);
    }

    @Test
    public void decodeBitmapFromUriReadsAContentUriSampled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Tests.grey(40, 30).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier returns a new stream on each open, so Helper can read the same uri more
        // than once.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // A 40 by 30 JPEG read against a 20 by 20 bound comes back 20 wide, half its width.
        assertEquals(20, Helper.decodeBitmapFromUri(context, uri, 20, 20).getWidth());
    }

    @Test
    public void dilationGrowsADot() {
        Mat dot = Mat.zeros(21, 21, CvType.CV_8UC1);
        dot.put(10, 10, 255);
        // Mat.get takes a row and then a column, so the checks look along row 10: with amount 2
        // the dot reaches column 12 but not column 13.
        Mat grown = Helper.applyMorph(dot, 2, Imgproc.MORPH_DILATE);
        assertEquals(255.0, grown.get(10, 12)[0], 0);
        assertEquals(0.0, grown.get(10, 13)[0], 0);
        // The input Mat still has its single dot, so applyMorph writes into a new Mat.
        assertEquals(1, Core.countNonZero(dot));
    }

    @Test
    public void sizingRules() {
        assertEquals(3, Helper.adjustAmount(new Size(80, 60), 100));
        assertEquals(3, Helper.adjustAmount(new Size(60, 120), 100));
        assertEquals(1, Helper.odd(0));
        assertEquals(-3, Helper.odd(-3));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000 by 3000 against a 2000 by 2000 bound gives 2, and 16000 by 1000 also gives 2, not
        // the width ratio of 8; with a 20000 wide bound the factor is 1.
        assertEquals(2, Helper.calculateInSampleSize(options, 2000, 2000));
        options.outWidth = 16000;
        options.outHeight = 1000;
        assertEquals(2, Helper.calculateInSampleSize(options, 2000, 2000));
        assertEquals(1, Helper.calculateInSampleSize(options, 20000, 2000));
    }
}
