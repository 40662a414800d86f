/*
 * Shows the device's images newest first in a four-column grid and reports a tapped image's Uri to
 * a listener. onCreateView inflates the layout and calls initialize, which sets up the grid and
 * starts BackgroundLoadImages. Its background step fills imageModelList from MediaStore, and its
 * main-thread step builds the adapter over that list and hooks up taps. The cancel button calls
 * onBackTapped. The listener is set through setElementSelectionListener and is read only when a
 * tap happens, so it may be set after the fragment is created.
 */
package com.ellezo.colorize.fragment.Gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellezo.colorize.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends Fragment  {

    private ProgressBar mProgressBar;
    ArrayList<ImageModel> imageModelList = new ArrayList<>();
    RecyclerView mRecyclerView ;
    GalleryAdapter mAdapter ;
    View rootView;
    ImageButton ibCancel;

    /**
     * Null until setElementSelectionListener is called; the cancel button skips the call when it
     * is null.
     */
    onElementSelectionListener elementSelectionListener;


    public interface onElementSelectionListener {
        void onSelected(Uri uri, View view);
        void onBackTapped();
    }

    public void setElementSelectionListener(onElementSelectionListener elementSelectionListener ) {
        this.elementSelectionListener = elementSelectionListener;

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
       initialize();
        return rootView;
    }
    private void initialize(){

        mRecyclerView=rootView.findViewById(R.id.recycler_gallery);
        // With 4 columns, 10 images fill two full rows and two cells of a third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        // Keeps up to 20 off-screen item views ready, so scrolling back to them does not rebind
        // them.
        mRecyclerView.setItemViewCacheSize(20);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        new BackgroundLoadImages().execute();


        ibCancel = rootView.findViewById(R.id.ib_cancel);
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elementSelectionListener!=null) {
                    elementSelectionListener.onBackTapped();
                }
            }
        });

    }
    private class BackgroundLoadImages extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner shows while the query
            // runs.
            mProgressBar.setVisibility(ProgressBar.VISIBLE);
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Only fills imageModelList; no views are touched here, since this runs on a
            // background thread.
            getImageModels();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread after doInBackground has returned, so the full
            // list is ready before the adapter is built.
            updateRecyclerView();
            mProgressBar.setVisibility(ProgressBar.INVISIBLE);

        }
    }

    private void getImageModels (){
        ContentResolver resolver = getContext().getContentResolver();
        // Rows come sorted by DATE_ADDED ascending, so walking from the last row to the first
        // gives newest first: images added at times 1, 2 and 3 end up in the list as 3, 2, 1.
        Cursor cursor= resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Images.Media.DATE_ADDED);
        if (cursor!=null){
            cursor.moveToLast();
        }
        if (cursor!=null){
            // On an empty result the cursor reports before-first at once, so the loop adds nothing
            // and the grid stays empty.
            while (!cursor.isBeforeFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                ImageModel imageModel = new ImageModel(Uri.fromFile(file));
                imageModelList.add(imageModel);
                System.out.println("imagemodel list = " + imageModelList.size());
                cursor.moveToPrevious();
            }
        }
        if (cursor!=null){
            cursor.close();
        }
    }
    private void updateRecyclerView(){
        // init the recyclerView
        mAdapter = new GalleryAdapter(imageModelList,false, getContext());
        mAdapter.notifyDataSetChanged();
        // The adapter wraps imageModelList itself, so grid positions map directly onto that list.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.requestLayout();

        // when user taps the view , its uri is passed to the selection listener
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // get the uri of the selected element
                Uri uri = imageModelList.get(position).getUri();
                //send it to the listener
                elementSelectionListener.onSelected(uri,view);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }
}
