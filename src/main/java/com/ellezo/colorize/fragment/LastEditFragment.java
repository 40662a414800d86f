/*
 * Inflates the fragment_last_edit layout and looks up its image view and its forward, previous and
 * before/after buttons, keeping them in fields. initViews reads rootView, so it has to run after
 * the inflate.
 */
package com.ellezo.colorize.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellezo.colorize.R;

public class LastEditFragment extends Fragment {
    View rootView;
    ImageView imageView;
    ImageButton forwardButton,previousButton,beforeAfterButton;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public LastEditFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_last_edit, container, false);
        initViews();
        return rootView;
    }

    public void initViews(){
        imageView = rootView.findViewById(R.id.imageView);
        forwardButton = rootView.findViewById(R.id.forward_button);
        previousButton = rootView.findViewById(R.id.previous_button);
        beforeAfterButton = rootView.findViewById(R.id.before_after_button);

    }
}
