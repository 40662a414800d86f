/*
 * Supplies a RecyclerView with one ColorView swatch per entry of an int color array, keeping the
 * same array reference the caller passed in. Binding sets the swatch color and resets its
 * selection, so a freshly bound swatch always starts unselected.
 */
package com.ellezo.colorize.ui.colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.colorize.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    int[] colors;
    Context mContext;

    public ColorAdapter(Context context, int[] colors){
        listInit(colors);
        mContext = context;
        this.colors = colors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Positions index the colors array directly, so binding stays in step with getItemCount,
        // which returns its length.
        holder.mColorView.setColor(colors[position]);
        // A recycled view may still show the highlight of the swatch it held before.
        holder.mColorView.unselect();
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public int[] listInit(int[] colors){
        return colors;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ColorView mColorView;

        public ViewHolder(View v) {
            super(v);
            // The root of the color_item layout has to be a ColorView, or this cast fails when a
            // holder is created.
            mColorView = (ColorView) v;
        }

    }

}
