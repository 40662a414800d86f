/*
 * A swatch that paints its background with one color and keeps a hex label of that color hidden
 * until selected. It animates its scale between 1 and 1.2 on select and unselect. isSelected
 * records whether the enlarged state was applied, so unselect animates back only a swatch that was
 * actually enlarged.
 */
package com.ellezo.colorize.ui.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellezo.colorize.R;

public class ColorView extends RelativeLayout {
    ImageButton ibColor;
    TextView tvColor;
    Boolean isSelected = false;
    Integer mColor;

    public ColorView(Context context) {
        super(context);
        initialize();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize(){
        inflate(getContext(), R.layout.color_view, this);
        ibColor = findViewById(R.id.ib_color);
        tvColor = findViewById(R.id.tv_color);
        tvColor.setVisibility(INVISIBLE);
    }

    public void setColor(Integer color){
        mColor=color;
        ibColor.setBackgroundColor(color);
        // Masking with 0xFFFFFF drops the alpha byte, e.g. 0xFF336699 prints as #336699.
        String text = String.format("#%06X", 0xFFFFFF & color);
        tvColor.setText(text);



    }

    public void select(){
        isSelected=true;
        // Enlarges to 120 percent over 500 ms; calling this again while selected restarts the same
        // animation.
        this.animate().scaleY(1.2f).scaleX(1.2f).setDuration(500);
        tvColor.setVisibility(VISIBLE);
    }

    public void unselect(){


        // The label is always hidden, but the scale reset runs only for a selected swatch. This
        // keeps the per-bind call in ColorAdapter from starting an animation each time.
        tvColor.setVisibility(INVISIBLE);
        if(isSelected){
            isSelected=false;
            this.animate().scaleY(1f).scaleX(1f).setDuration(500);

        }
    }
}
