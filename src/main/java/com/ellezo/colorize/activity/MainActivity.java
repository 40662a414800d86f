/*
 * Runs the app's main screen, where a photo from the gallery or the camera is colorized
 * automatically or guided by colour points, compared before and after, and saved. Both photo
 * sources end in showPhoto, which stores the photo, clears any earlier result and creates the
 * shared Pholorize the first time. The colorize buttons hand Pholorize the gallery uri when there
 * is one and otherwise the camera bitmap. Pholorize reports back through OnPre and OnPost, which
 * show the progress bar, store result for the save button and show the result. The camera is
 * opened in onResume and released in onPause, and openCamera also runs again when the camera
 * permission is granted.
 */
package com.ellezo.colorize.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ellezo.colorize.Helper;
import com.ellezo.colorize.Pholorize;
import com.ellezo.colorize.R;
import com.ellezo.colorize.fragment.FragmentController;
import com.ellezo.colorize.fragment.Gallery.GalleryFragment;
import com.ellezo.colorize.ui.BeforeAfterGroup;
import com.ellezo.colorize.ui.camera.BottomCameraRow;
import com.ellezo.colorize.ui.colorpicker.ColorSlider;
import com.ellezo.colorize.ui.colorpointviewer.ColorPoint;
import com.ellezo.colorize.ui.colorpointviewer.ColorPointViewer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The main screen: picks a photo from the gallery, places colour points on it, colorizes it
 * automatically or guided by the points, compares before and after, and saves the result. A camera
 * preview above the camera row takes photos too.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        GalleryFragment.onElementSelectionListener, ColorSlider.ColorChangeListener,
        ColorPointViewer.PointListener, Pholorize.PholorizeListener, BottomCameraRow.CameraRowListener {
    public static final int RC_CAMERA = 124;

    FragmentController fragmentController;
    ColorPointViewer colorPointViewer;
    BeforeAfterGroup beforeAfterGroup;
    ColorSlider colorSlider;
    ProgressBar progressBar;
    Pholorize pholorize;
    /**
     * The photo being coloured: photoUri when it comes from the gallery, null for a camera shot.
     */
    Uri photoUri;
    Bitmap photo;
    /**
     * Colorized output of the current photo, null until Pholorize reports one; showPhoto clears
     * it, so saving never writes the result of an earlier photo.
     */
    Bitmap result;
    SurfaceView cameraPreview;
    /**
     * Null while no camera is held: openCamera opens one only while this is null, and
     * releaseCamera sets it back to null.
     */
    Camera camera;
    /**
     * The facing that openCamera looks for; it starts at the back camera and onCameraFacingChanged
     * switches it between back and front.
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentController = new FragmentController(this);
        colorPointViewer = findViewById(R.id.color_point_viewer);
        colorPointViewer.setPointListener(this);
        beforeAfterGroup = findViewById(R.id.before_after);
        colorSlider = findViewById(R.id.color_slider);
        colorSlider.setColors(getResources().getIntArray(R.array.swatches));
        colorSlider.setColorChangeListener(this);
        progressBar = findViewById(R.id.progress_bar);
        cameraPreview = findViewById(R.id.camera_preview);
        ((BottomCameraRow) findViewById(R.id.camera_row)).setCameraRowListener(this);

        // Every one of these buttons is routed to onClick; the camera row's buttons reach this
        // activity through the CameraRowListener instead.
        int[] buttons = {R.id.gallery_button, R.id.colorize_button, R.id.colorize_points_button,
                R.id.add_point_button, R.id.remove_point_button, R.id.save_button};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Asks only when the permission is missing; a later grant comes back through
        // onRequestPermissionsResult, and EasyPermissions then runs openCamera.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_CAMERA,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a camera each time the screen returns, because onPause released the previous one.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before the superclass pauses, so the device's camera is freed whenever this
        // screen is not in front.
        releaseCamera();
        super.onPause();
    }

    /**
     * Opens the first camera of cameraFacing and starts its preview, once the camera permission is
     * granted.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void openCamera() {
        // Without the permission camera stays null, and the flash and shutter callbacks then do
        // nothing.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
            return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first camera whose facing matches, or does not run at all if a
        // camera is already open, so running openCamera from both onResume and a grant opens one
        // camera only. Example: with the back camera at index 0 and the front at index 1, facing
        // front skips 0 and opens 1.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                camera = Camera.open(i);
                // A failure to attach the preview surface is only printed, and the preview is
                // started anyway.
                try {
                    camera.setPreviewDisplay(cameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Cleared so that the next openCamera passes its camera == null check.
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions match RC_CAMERA and run the annotated openCamera once the camera
        // permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The JPEG that the camera takes becomes the photo to colour, as a bitmap.
     */
    @Override
    public void onTakePicture() {
        if (camera != null) {
            // Only the JPEG callback is given; the raw and shutter callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The uri is null, so the colorize buttons use this bitmap rather than a
                    // gallery uri.
                    showPhoto(null, BitmapFactory.decodeByteArray(data, 0, data.length));
                    // The platform camera stops its preview after taking a picture, so it is
                    // restarted here to keep the preview live.
                    camera.startPreview();
                }
            });
        }
    }

    /**
     * FlashButton's modes are the camera's flash modes in upper case.
     */
    @Override
    public void onFlashTapped(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Locale.ROOT keeps the lower-casing the same on every device locale, e.g. "ON"
            // becomes "on", the value of FLASH_MODE_ON.
            parameters.setFlashMode(mode.toLowerCase(Locale.ROOT));
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onCameraFacingChanged() {
        // cameraFacing only ever holds back or front, so this flips between the two.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Releasing first lets openCamera's loop run and open a camera of the new facing.
        releaseCamera();
        openCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_button:
                // The listener is set on the gallery fragment just added, so a pick reaches
                // onSelected.
                fragmentController.addGalleryFragment(R.id.gallery_container).setElementSelectionListener(this);
                break;
            case R.id.colorize_button:
                // photoUri and photo are set only in showPhoto, which creates pholorize the first
                // time, so pholorize exists whenever either branch runs; with no photo yet the
                // click does nothing.
                if (photoUri != null)
                    pholorize.process(photoUri);
                else if (photo != null)
                    pholorize.process(photo);
                break;
            case R.id.colorize_points_button:
                // Same choice between uri and bitmap as automatic colorizing, with the points
                // currently placed on the viewer as the guide.
                if (photoUri != null)
                    pholorize.processGuided(photoUri, colorPointViewer.getColorPoints());
                else if (photo != null)
                    pholorize.processGuided(photo, colorPointViewer.getColorPoints());
                break;
            case R.id.add_point_button:
                colorPointViewer.addColorPoint();
                break;
            case R.id.remove_point_button:
                colorPointViewer.removeSelectedPoint();
                break;
            case R.id.save_button:
                // With no result nothing is saved; a null uri from Helper.saveImage also leads to
                // the nothing_saved message.
                Uri saved = result == null ? null : Helper.saveImage(result, this);
                Toast.makeText(this, saved == null ? getString(R.string.nothing_saved)
                        : getString(R.string.saved, saved), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows a new photo to colour. The first one sets up the Pholorize that colours them all, so
     * the weights are copied out of the assets once.
     */
    void showPhoto(Uri uri, Bitmap bitmap) {
        // The uri is null for a camera shot; onClick reads it to choose between the uri and the
        // bitmap.
        photoUri = uri;
        photo = bitmap;
        result = null;
        colorPointViewer.setInputBitmap(bitmap);
        colorPointViewer.setVisibility(View.VISIBLE);
        beforeAfterGroup.mBeforeView.setOriginalBitmap(bitmap);
        // Clears the previous result from the after view, matching the reset of result above.
        beforeAfterGroup.mAfterView.setProcessedBitmap(null);
        if (pholorize == null) {
            pholorize = new Pholorize(this);
            // Set before any process call, since Pholorize is first used from the colorize
            // buttons.
            pholorize.setWeightsFilePath(Helper.getPath("model.caffemodel", this));
            pholorize.setPholorizeListener(this);
        }
    }

    @Override
    public void onSelected(Uri uri, View view) {
        // The gallery is hidden before decoding, so it closes even if the file cannot be read.
        fragmentController.hideGalleryFragment();
        try {
            // The photo is decoded sampled against a 2000 by 2000 bound; if the file is missing,
            // the error is printed and the current photo stays.
            showPhoto(uri, Helper.decodeSampledBitmapFromUri(this, uri, 2000, 2000));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackTapped() {
        fragmentController.hideGalleryFragment();
    }

    @Override
    public void onColorChanged(int color) {
        colorPointViewer.setColorToSelected(color);
    }

    @Override
    public void onPointSelected(ColorPoint colorPoint) {
        // Moves the slider to the colour of the point just selected, so the slider shows that
        // point's colour.
        colorSlider.scrollToColor(colorPoint.getRgbColor());
    }

    @Override
    public void OnPre() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnPreGuided() {
        // Guided colorizing shows the same progress as automatic colorizing.
        OnPre();
    }

    /**
     * Shows the result under the original; the points are hidden so the before/after slider can
     * be dragged.
     */
    @Override
    public void OnPost(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        result = bitmap;
        beforeAfterGroup.mAfterView.setProcessedBitmap(bitmap);
        // INVISIBLE rather than GONE keeps the viewer's space in the layout while it stops
        // covering the slider.
        colorPointViewer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnPostGuided(Bitmap bitmap) {
        // Guided results are stored, shown and saved exactly like automatic ones.
        OnPost(bitmap);
    }
}
