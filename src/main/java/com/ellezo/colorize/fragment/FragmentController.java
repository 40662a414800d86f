package com.ellezo.colorize.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ellezo.colorize.R;
import com.ellezo.colorize.fragment.Gallery.GalleryFragment;

/**
 * Keeps at most one GalleryFragment per controller: the first call adds it, and later calls only
 * show it again while it is still added.
 */
public class FragmentController {

    FragmentActivity mActivity;
    GalleryFragment mGalleryFragment;


    public FragmentController(Activity activity) {
        // Throws ClassCastException if the activity is not a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    public GalleryFragment addGalleryFragment(int containerId) {
        // Back pops the add below and removes the fragment, so it is then added anew.
        if (mGalleryFragment != null && mGalleryFragment.isAdded()) {
            showGalleryFragment();
        } else {
            mGalleryFragment = new GalleryFragment();
            FragmentTransaction tr = mActivity.getSupportFragmentManager().beginTransaction();
            tr.add(containerId, mGalleryFragment);
            // Animations apply only to operations queued after this call, which here means the
            // show below and not the add above.
            tr.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Pressing back reverses this whole transaction.
            tr.addToBackStack(null);
            tr.show(mGalleryFragment);
            tr.commit();
        }
        return mGalleryFragment;
    }

    public void hideGalleryFragment() {
        if (mGalleryFragment != null) {
            FragmentTransaction tr = mActivity.getSupportFragmentManager().beginTransaction();
            tr.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            tr.hide(mGalleryFragment);
            tr.commit();
        }
    }

    public void showGalleryFragment() {
        if (mGalleryFragment != null) {
            FragmentTransaction tr = mActivity.getSupportFragmentManager().beginTransaction();
            tr.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            tr.show(mGalleryFragment);
            tr.commit();
        }
    }

}
