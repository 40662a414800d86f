package com.ellezo.colorize;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera shadow, but takePicture hands over the JPEG a test puts in picture, as a
 * camera would (Robolectric's own hands over empty bytes). Set in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    public static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        if (jpeg != null)
            jpeg.onPictureTaken(picture, camera);
    }
}
