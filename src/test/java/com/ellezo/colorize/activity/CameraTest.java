/*
 * Checks MainActivity's camera wiring under Robolectric with one back and one front camera
 * registered. The camera permission is granted before the activity is set up, so onCreate asks for
 * nothing and onResume opens the back camera. The tests cycle the flash mode, switch facing, and
 * take a grey JPEG through ShadowPictureCamera into the photo and the colorized result.
 */
package com.ellezo.colorize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.ellezo.colorize.R;
import com.ellezo.colorize.ShadowPictureCamera;
import com.ellezo.colorize.Tests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private MainActivity activity;

    @Before
    public void openTheScreenWithABackAndAFrontCamera() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Each camera is registered under an id equal to its facing constant, 0 for back and 1
            // for front, so the last opened id shows which facing openCamera chose.
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void flashTapsCycleTheCamerasFlashMode() {
        // Each flash click must set the next mode in this order, lower-cased by onFlashTapped to
        // the platform's constants.
        for (String mode : new String[]{Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO}) {
            activity.findViewById(R.id.flashButton).performClick();
            assertEquals(mode, activity.camera.getParameters().getFlashMode());
        }
    }

    @Test
    public void facingTapOpensTheOtherCamera() {
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.cameraFacingButton).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The preview must be running on the newly opened front camera.
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void shutterShowsThePictureAndColorizeColoursIt() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Tests.grey(90, 60).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        ShadowPictureCamera.picture = jpeg.toByteArray();

        // The shadow calls the JPEG callback at once, so the photo is set by the time the click
        // returns, with no uri.
        activity.findViewById(R.id.shutterButton).performClick();
        assertNull(activity.photoUri);
        assertEquals(90, activity.photo.getWidth());

        // With photoUri null the colorize button takes the bitmap path; its centre pixel (45, 30)
        // must come out coloured.
        activity.findViewById(R.id.colorize_button).performClick();
        Tests.await(() -> activity.result != null);
        assertTrue(Tests.hasColour(activity.result.getPixel(45, 30)));
    }
}
