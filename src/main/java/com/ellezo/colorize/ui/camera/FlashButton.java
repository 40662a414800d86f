/*
 * A tappable row that cycles the flash mode from AUTO to ON to OFF and back to AUTO. It shows the
 * current mode's text in a label and reports each new mode to a FlashModeListener. The mode starts
 * at AUTO and changes only on a tap, so the label and the reported mode always match.
 */
package com.ellezo.colorize.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellezo.colorize.R;

public class FlashButton extends TableRow {
    public static final String FLASH_OFF = "OFF";
    public static final String FLASH_ON = "ON";
    public static final String AUTO_MODE = "AUTO";

    /**
     * Current mode. It always holds one of the three constants above, because it starts at
     * AUTO_MODE and is only reassigned from getNextMode.
     */
    private String mode = AUTO_MODE;

    ImageView flashButton;
    TextView flashTextView;

    private FlashModeListener flashModeListener;

    public FlashButton(Context context) {
        super(context);
        init();
    }

    public FlashButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setFlashModeListener(FlashModeListener flashModeListener) {
        this.flashModeListener = flashModeListener;
    }

    private void init(){
        inflate(getContext(), R.layout.flash_button, this);
        flashButton = findViewById(R.id.flash_button);

        flashTextView = findViewById(R.id.flashTextView);
        flashTextView.setText(mode);

        // The whole row is the click target, not only the icon. The listener must be set before
        // the first tap, since it is called without a null check.
        this.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mode = getNextMode(mode);
                                        flashTextView.setText(mode);

                                        flashModeListener.OnModeChanged(mode);
                                    }
                                });


    }

    /**
     * Maps each mode to the next in the cycle, e.g. AUTO gives ON; a string outside the three
     * constants yields an empty string.
     */
    private String getNextMode(String mode) {
        String next = "";
        if (mode.equals(AUTO_MODE))
            next = FLASH_ON;

        else if (mode.equals(FLASH_ON))
            next = FLASH_OFF;

        else if (mode.equals(FLASH_OFF))
            next = AUTO_MODE;

        return next;
    }

    public interface FlashModeListener{
        void OnModeChanged(String mode);
    }
}
