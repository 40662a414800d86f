/*
 * Inflates the before_after layout into this RelativeLayout. Its BeforeView and AfterView children
 * are exposed as public fields so callers can hand each one its bitmap.
 */
package com.ellezo.colorize.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ellezo.colorize.R;

public class BeforeAfterGroup extends RelativeLayout {
    public  BeforeView mBeforeView;
    public AfterView mAfterView;

    public BeforeAfterGroup(Context context) {
        super(context);
        initialize();
    }

    public BeforeAfterGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BeforeAfterGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public BeforeAfterGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Runs from every constructor. inflate attaches the layout to this group, so the findViewById
     * lookups resolve only after it; either field stays null if the layout lacks that id.
     */
    private void initialize(){
        inflate(getContext(), R.layout.before_after, this);
        mBeforeView= findViewById(R.id.before_view);
        mAfterView = findViewById(R.id.after_view);

    }
}
