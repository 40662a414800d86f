/*
 * Drags the before view's slider inside MainActivity's before/after group and checks that sliderX
 * follows the drag and stays within the view's width.
 */
package com.ellezo.colorize.ui;

import static org.junit.Assert.assertEquals;

import com.ellezo.colorize.R;
import com.ellezo.colorize.Tests;
import com.ellezo.colorize.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeforeAfterTest {

    @Test
    public void draggingTheSliderMovesItWithinTheView() {
        BeforeAfterGroup group = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.before_after);
        BeforeView before = group.mBeforeView;
        float start = before.sliderX;
        // Drags 40 pixels left from the slider's start at height 50; sliderX should move by the
        // same amount, within half a pixel.
        Tests.drag(before, start, 50, start - 40);
        assertEquals(start - 40, before.sliderX, 0.5);
        // A drag ending five widths past the right edge must clamp sliderX to exactly the view's
        // width.
        Tests.drag(before, 10, 50, 10 + 5 * before.getWidth());
        assertEquals(before.getWidth(), before.sliderX, 0);
    }
}
