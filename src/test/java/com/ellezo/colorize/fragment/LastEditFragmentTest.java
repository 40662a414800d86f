/*
 * Checks that LastEditFragment binds its image view and forward, previous and before/after buttons
 * once it is attached to a plain FragmentActivity.
 */
package com.ellezo.colorize.fragment;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastEditFragmentTest {

    @Test
    public void opensWithItsImageViewAndThreeButtons() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LastEditFragment fragment = new LastEditFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists before the
        // assertions run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.imageView);
        assertNotNull(fragment.forwardButton);
        assertNotNull(fragment.previousButton);
        assertNotNull(fragment.beforeAfterButton);
    }
}
