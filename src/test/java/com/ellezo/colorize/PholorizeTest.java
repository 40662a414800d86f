/*
 * Runs Pholorize end to end under Robolectric with the model weights named model.caffemodel,
 * checking automatic, repeated and guided colorizing and the Mat built from colour points. Results
 * arrive on background work through the listener into the one-slot result array, and Tests.await
 * runs the main looper until the slot changes. The tests check sizes, that output pixels carry
 * colour, and that a missing input file leads to a null result.
 */
package com.ellezo.colorize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.ellezo.colorize.ui.colorpointviewer.ColorPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PholorizeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element array so the anonymous listener can write results into a field that stays final.
     */
    private final Bitmap[] result = new Bitmap[1];

    /**
     * Prepared the way MainActivity.showPhoto prepares its Pholorize: weights path and listener
     * set before any processing.
     */
    private Pholorize pholorize() {
        Pholorize pholorize = new Pholorize(context);
        pholorize.setWeightsFilePath(Helper.getPath("model.caffemodel", context));
        pholorize.setPholorizeListener(new Pholorize.PholorizeListener() {
            public void OnPre() {}
            // Automatic and guided results land in the same slot; the pre callbacks do nothing.
            public void OnPost(Bitmap bitmap) { result[0] = bitmap; }
            public void OnPostGuided(Bitmap bitmap) { result[0] = bitmap; }
            public void OnPreGuided() {}
        });
        return pholorize;
    }

    @Test
    public void automaticColorizationOfAGreyJpegGivesAColouredImageOfTheSameSize() throws Exception {
        pholorize().process(Uri.fromFile(Tests.greyJpeg(context, "grey.jpg", 120, 80)));
        Tests.await(() -> result[0] != null);
        Bitmap colored = result[0];
        assertEquals(120, colored.getWidth());
        assertEquals(80, colored.getHeight());
        // The output keeps the 120 by 80 size, and its centre pixel must differ across channels by
        // more than 10, which a grey input does not.
        assertTrue(Tests.hasColour(colored.getPixel(60, 40)));
    }

    @Test
    public void eachCallColorizesItsOwnInputAndAMissingPhotoGivesNoResult() throws Exception {
        File photo = Tests.greyJpeg(context, "grey.jpg", 120, 80);
        Pholorize pholorize = pholorize();
        pholorize.process(Uri.fromFile(photo));
        Tests.await(() -> result[0] != null);
        Bitmap earlier = result[0];
        pholorize.process(Tests.grey(60, 40));
        // Waits for a new Bitmap object rather than for a non-null one, since the slot already
        // holds the first result.
        Tests.await(() -> result[0] != earlier);
        // A width of 60 shows that the second call coloured its own bitmap and not the file from
        // the first call.
        assertEquals(60, result[0].getWidth());

        // Deleting the file makes the third call fail to read its uri; the wait ends once the slot
        // changes, and null counts as a change.
        photo.delete();
        Bitmap before = result[0];
        pholorize.process(Uri.fromFile(photo));
        Tests.await(() -> result[0] != before);
        assertNull(result[0]);
    }

    @Test
    public void guidedColorizationGivesEachPointsHueAroundIt() throws Exception {
        ArrayList<ColorPoint> points = new ArrayList<>();
        // Red at (50, 50) and blue at (150, 50) on a grey 200 by 100 image; pixels two steps from
        // each point must lean towards its colour by more than 30.
        points.add(new ColorPoint(new Point(50, 50), Color.RED));
        points.add(new ColorPoint(new Point(150, 50), Color.BLUE));
        pholorize().processGuided(Tests.grey(200, 100), points);
        Tests.await(() -> result[0] != null);
        Bitmap colored = result[0];
        int nearRed = colored.getPixel(52, 48);
        int nearBlue = colored.getPixel(148, 52);
        assertTrue(Color.red(nearRed) > Color.blue(nearRed) + 30);
        assertTrue(Color.blue(nearBlue) > Color.red(nearBlue) + 30);
    }

    @Test
    public void createMatFromColorPointsPutsEachPointInItsRow() {
        ArrayList<ColorPoint> points = new ArrayList<>(Arrays.asList(
                new ColorPoint(new Point(3, 4), Color.RED), new ColorPoint(new Point(7, 9), Color.BLUE)));
        // Row i must hold point i's x, its y and the x and y of the Point that getLabColor
        // returns, all as floats, in list order.
        Mat mat = new Pholorize(context).createMatFromColorPoints(points);
        for (int i = 0; i < points.size(); i++) {
            Point lab = points.get(i).getLabColor();
            float[] row = new float[4];
            mat.get(i, 0, row);
            assertArrayEquals(new float[]{points.get(i).getX(), points.get(i).getY(), (float) lab.x, (float) lab.y}, row, 0f);
        }
    }
}
