/*
 * Inflates a row holding a flash mode toggle, a shutter button and a camera facing button, and
 * forwards each tap to one CameraRowListener. Flash changes arrive through FlashButton's own
 * listener and are passed on with the new mode string. The other two buttons map directly to
 * onTakePicture and onCameraFacingChanged.
 */
package com.ellezo.colorize.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ellezo.colorize.R;

public class BottomCameraRow extends RelativeLayout {
    FlashButton flashButton;
    ImageButton shutterButton;
    ImageButton facingButton;
    CameraRowListener cameraRowListener;

    /**
     * The three handlers below call this listener without a null check, so it has to be set before
     * the user can tap any button.
     */
    public void setCameraRowListener(CameraRowListener cameraRowListener) {
        this.cameraRowListener = cameraRowListener;
    }

    public BottomCameraRow(Context context) {
        super(context);
        init();
    }

    public BottomCameraRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomCameraRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.bottom_camera_row, this);
        flashButton = findViewById(R.id.flashButton);
        shutterButton = findViewById(R.id.shutterButton);
        // Clips the shutter button's drawing to its outline, which by default follows its
        // background shape.
        shutterButton.setClipToOutline(true);
        facingButton = findViewById(R.id.cameraFacingButton);

        facingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraRowListener.onCameraFacingChanged();
            }
        });

        flashButton.setFlashModeListener(new FlashButton.FlashModeListener() {
            @Override
            public void OnModeChanged(String mode) {
                cameraRowListener.onFlashTapped(mode);
            }
        });

        shutterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraRowListener.onTakePicture();
            }
        });

    }

    /**
     * Callbacks for the three buttons; onFlashTapped receives one of FlashButton's mode constants.
     */
    public interface CameraRowListener{
        void onTakePicture();
        void onFlashTapped(String mode);
        void onCameraFacingChanged();
    }
}
