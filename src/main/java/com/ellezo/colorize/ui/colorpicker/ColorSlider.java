/*
 * Shows a horizontal, scrollable row of color swatches and tracks one selected color. A tap clears
 * the highlight on every attached swatch, highlights the tapped one, stores its color in
 * selectedColor and passes it to the optional ColorChangeListener. setColors swaps in a new
 * ColorAdapter for the given array. scrollToColor highlights and scrolls to a color in that array,
 * so setColors must run before it.
 */
package com.ellezo.colorize.ui.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.colorize.R;
import com.ellezo.colorize.fragment.Gallery.RecyclerItemClickListener;

public class ColorSlider extends RelativeLayout {
    RecyclerView mRecyclerView;
    public int[] colors;
    ColorAdapter mColorAdapter;
    /**
     * Defaults to black before any tap, whether or not black is among the colors.
     */
    public Integer selectedColor = Color.BLACK;
    ColorChangeListener mListener;

    public interface ColorChangeListener{
        void onColorChanged(int color);
    }

    public ColorSlider(Context context) {
        super(context);
        initialize();
    }

    public ColorSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ColorSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ColorSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public void setColorChangeListener(ColorChangeListener listener){
        mListener = listener;
    }

    private void initialize(){
        inflate(getContext(), R.layout.color_slider, this);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setItemViewCacheSize(20);

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        unselectAll();
                        ColorView cView = (ColorView) view;
                        cView.select();
                        // The color is read from the tapped view itself, not from
                        // colors[position].
                        selectedColor = cView.mColor;

                        // The listener is optional. Without one, a tap only updates the highlight
                        // and selectedColor.
                        if(mListener!=null){
                            mListener.onColorChanged(cView.mColor);
                        }
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );


    }

    /**
     * Only views currently attached to the RecyclerView are reached here; recycled swatches are
     * cleared when the adapter rebinds them.
     */
    private void unselectAll(){
        for(int i=0; i<mRecyclerView.getChildCount(); i++){
            ColorView cView = (ColorView) mRecyclerView.getChildAt(i);
            cView.unselect();

        }
    }

    private void selectAtIndex(Integer index){
        // findViewByPosition returns null when that position is not laid out, such as a swatch
        // scrolled far off screen; in that case nothing is highlighted.
        ColorView cView = (ColorView) mRecyclerView.getLayoutManager().findViewByPosition(index);
        if(cView!=null)
            cView.select();
    }

    private void updateRecyclerView(){
        // A fresh adapter is built on every call rather than updating the old one.
        mColorAdapter = new ColorAdapter(getContext(), colors);
        mColorAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mColorAdapter);
        mRecyclerView.requestLayout();
    }

    public void setColors(int[] colors){
        this.colors=colors;
        updateRecyclerView();

    }

    public int[] getColors(){
        return colors;
    }

    public Integer getSelectedColor(){
        return selectedColor;
    }

    public void scrollToColor(Integer color){
        int indexOfColor=0;
        // Linear scan that keeps the last matching index. A color not in the array falls back to
        // index 0, so the first swatch is highlighted and scrolled to.
        for(int i=0; i<colors.length;i++){
            if(color==colors[i]){
                indexOfColor=i;
            }
        }
        unselectAll();
        selectAtIndex(indexOfColor);
        // Highlighting happens before the scroll, so it reaches the target only if that swatch was
        // already laid out.
        mRecyclerView.scrollToPosition(indexOfColor);
    }
}
