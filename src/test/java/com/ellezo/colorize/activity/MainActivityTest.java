/*
 * Drives MainActivity under Robolectric through its user flows: choosing a photo from the gallery,
 * colorizing it, editing colour points with the swatch slider, and saving the result. Most tests
 * first call showGreyPhoto to load a 300 by 200 grey photo into the point viewer. Colorizing tests
 * then call colorize, which waits for the activity's result before reading what the after view
 * draws. Tests.idle and Tests.await let queued and background work finish before each assertion.
 */
package com.ellezo.colorize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.colorize.R;
import com.ellezo.colorize.TestMediaStore;
import com.ellezo.colorize.Tests;
import com.ellezo.colorize.ui.colorpicker.ColorAdapter;
import com.ellezo.colorize.ui.colorpointviewer.ColorPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a freshly
     * set up activity and no state carried over from another test.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Loads a 300 by 200 grey JPEG as if it had been picked, with null as the second argument.
     * Later tests rely on the viewer holding a default point afterwards; its real location should
     * be the photo's centre, (150, 100).
     */
    private void showGreyPhoto() throws Exception {
        activity.onSelected(Uri.fromFile(Tests.greyJpeg(activity, "photo.jpg", 300, 200)), null);
        // Robolectric lays views out but doesn't draw them: draw the viewer once, as the screen would
        View viewer = activity.colorPointViewer;
        viewer.draw(new Canvas(Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888)));
        Tests.idle();
    }

    /**
     * Clicks the given colorize button and returns a bitmap the size of the before/after group,
     * holding only what the after view draws.
     */
    private Bitmap colorize(int button) throws Exception {
        activity.findViewById(button).performClick();
        // The snapshot below is taken only once activity.result has been set, so it shows the
        // finished result.
        Tests.await(() -> activity.result != null);
        Bitmap shown = Bitmap.createBitmap(activity.beforeAfterGroup.getWidth(), activity.beforeAfterGroup.getHeight(), Bitmap.Config.ARGB_8888);
        activity.beforeAfterGroup.mAfterView.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void galleryListsTheNewestFirstATapShowsThatPhotoAndCancelHidesIt() throws Exception {
        // Registers TestMediaStore under the MediaStore authority, so the inserts below and the
        // gallery's queries reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        File older = Tests.greyJpeg(activity, "older.jpg", 40, 30);
        File newer = Tests.greyJpeg(activity, "newer.jpg", 60, 20);
        for (File file : new File[]{older, newer}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            // The older file gets DATE_ADDED 1 and the newer gets 2. The widths also differ (40
            // against 60), so the width of the shown photo identifies which file was picked.
            values.put(MediaStore.Images.Media.DATE_ADDED, file == older ? 1 : 2);
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        activity.findViewById(R.id.gallery_button).performClick();
        Tests.idle();
        RecyclerView grid = activity.findViewById(R.id.recycler_gallery);
        Tests.await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 must hold the newest entry, so tapping it must select newer.jpg.
        Tests.tapChild(grid, 0);
        Tests.idle();

        assertEquals(Uri.fromFile(newer), activity.photoUri);
        assertEquals(60, activity.photo.getWidth());
        Fragment gallery = activity.getSupportFragmentManager().findFragmentById(R.id.gallery_container);
        // Picking a photo hides the gallery fragment without removing it.
        assertTrue(gallery.isHidden());

        activity.findViewById(R.id.gallery_button).performClick();
        Tests.idle();
        assertFalse(gallery.isHidden());
        // The cancel button inside the gallery's own view hides it again.
        gallery.getView().findViewById(R.id.ib_cancel).performClick();
        Tests.idle();
        assertTrue(gallery.isHidden());

        activity.onBackPressed();
        activity.findViewById(R.id.gallery_button).performClick();
        Tests.idle();
        // The fragment is looked up again rather than reusing gallery, so the check holds
        // whichever fragment instance fills the container after the back press.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.gallery_container).isVisible());
    }

    @Test
    public void colorizeShowsAColouredResultInTheAfterView() throws Exception {
        showGreyPhoto();
        Bitmap shown = colorize(R.id.colorize_button);
        // Only the centre pixel of the after view is checked for colour.
        assertTrue(Tests.hasColour(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // The progress bar must be gone once a result is shown.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void swatchTapColoursTheSelectedPointAndSelectingAPointScrollsTheSliderToIt() throws Exception {
        showGreyPhoto();
        // Index 0 is the default point that showGreyPhoto leaves in the viewer; tapping it selects
        // it.
        ColorPoint point = activity.colorPointViewer.getColorPoints().get(0);
        Tests.tap(activity.colorPointViewer, point.getX(), point.getY());
        RecyclerView swatches = activity.colorSlider.findViewById(R.id.recycler_view);
        Tests.tapChild(swatches, 3);
        int green = activity.colorSlider.getColors()[3];
        // The selected point takes the exact colour of the tapped swatch, index 3.
        assertEquals(green, (int) point.getRgbColor());
        ColorAdapter.ViewHolder selected = (ColorAdapter.ViewHolder) swatches.findViewHolderForAdapterPosition(3);
        ((ColorAdapter) swatches.getAdapter()).onBindViewHolder(selected, 9);
        assertEquals(View.INVISIBLE, selected.mColorView.findViewById(R.id.tv_color).getVisibility());

        // Moves the slider away to swatch 0, so the next tap has to scroll it back to the point's
        // colour.
        activity.colorSlider.scrollToColor(activity.colorSlider.getColors()[0]);
        Tests.tap(activity.colorPointViewer, point.getX(), point.getY());
        assertEquals(green, (int) activity.colorSlider.getSelectedColor());
    }

    @Test
    public void colorizeWithPointsGivesThePointsSwatchColourAroundIt() throws Exception {
        showGreyPhoto();
        ColorPoint point = activity.colorPointViewer.getColorPoints().get(0);
        Tests.tap(activity.colorPointViewer, point.getX(), point.getY());
        // Gives the default point swatch 4, which this test expects to be distinctly blue.
        Tests.tapChild(activity.colorSlider.findViewById(R.id.recycler_view), 4);

        colorize(R.id.colorize_points_button);
        // getRealLocation is in photo pixels, so it can index the result bitmap directly.
        int near = activity.result.getPixel((int) point.getRealLocation().x, (int) point.getRealLocation().y);
        // Blue must exceed red by more than 30 at the point.
        assertTrue(Color.blue(near) > Color.red(near) + 30);
    }

    @Test
    public void defaultPointSitsAtThePhotosCentreAndPointsCanBeAddedAndRemoved() throws Exception {
        showGreyPhoto();
        Point centre = activity.colorPointViewer.getColorPoints().get(0).getRealLocation();
        // 150 and 100 are half of the photo's 300 by 200 size, with 2 pixels of tolerance.
        assertEquals(150, centre.x, 2);
        assertEquals(100, centre.y, 2);
        int points = activity.colorPointViewer.getColorPoints().size();
        activity.findViewById(R.id.add_point_button).performClick();
        // A new point is appended, so it sits at the old size's index.
        ColorPoint added = activity.colorPointViewer.getColorPoints().get(points);
        assertEquals(points + 1, activity.colorPointViewer.getColorPoints().size());

        // Tapping the added point selects it, so remove deletes that point and not the default
        // one.
        Tests.tap(activity.colorPointViewer, added.getX(), added.getY());
        activity.findViewById(R.id.remove_point_button).performClick();
        assertEquals(points, activity.colorPointViewer.getColorPoints().size());
        assertNotSame(added, activity.colorPointViewer.getColorPoints().get(0));
    }

    @Test
    public void saveWritesAJpegAndShowsItsFileProviderUri() throws Exception {
        activity.findViewById(R.id.save_button).performClick();
        // Before any result exists, saving only shows the nothing_saved toast.
        assertEquals(activity.getString(R.string.nothing_saved), ShadowToast.getTextOfLatestToast());

        // OnPost hands the activity a 30 by 20 grey bitmap as the result to save.
        activity.OnPost(Tests.grey(30, 20));
        activity.findViewById(R.id.save_button).performClick();
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.startsWith(activity.getString(R.string.saved, "content://com.ellezo.colorize.fileprovider/")));
        Uri saved = Uri.parse(text.substring(text.indexOf("content://")));
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            // Width 30 shows the saved file decodes to the posted bitmap.
            assertEquals(30, BitmapFactory.decodeStream(in).getWidth());
        }
        // The first broadcast sent must be the media scanner request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
