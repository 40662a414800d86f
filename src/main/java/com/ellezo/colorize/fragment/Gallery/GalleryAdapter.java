/*
 * Binds a list of ImageModel entries to grid cells, each a gallery_item layout whose ImageView
 * Glide fills from the entry's Uri. The adapter keeps the very list it is given, so the caller and
 * the adapter share it, and the isSmall flag fixed at construction decides whether every cell is
 * shrunk.
 */
package com.ellezo.colorize.fragment.Gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellezo.colorize.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    Boolean isSmall = false;

    private List<ImageModel> imageList;
    Context mContext;

    /**
     * isSmall is read on every bind, so all cells of one adapter get the same size.
     */
    public GalleryAdapter(List<ImageModel> list , Boolean isSmall, Context mContext){
        this.imageList = listInit(list);
        this.isSmall = isSmall ;
        this.mContext=mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the tool that inflate the xml layout to gallery item
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View rootView = layoutInflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(rootView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // This only shrinks the cell; a false flag leaves the layout's own size untouched.
        if (isSmall){
            holder.img.getLayoutParams().width = Utils.dp2px(50);
            holder.img.getLayoutParams().height = Utils.dp2px(50);
        }
        System.out.println("uri = " + imageList.get(position).getUri());
        Glide.with(mContext).load(imageList.get(position).getUri()).into(holder.img);


    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.item_img);
        }
    }
    public List<ImageModel> listInit(List<ImageModel> i) {
        // returns the list as it is given
        return i;
    }
}
