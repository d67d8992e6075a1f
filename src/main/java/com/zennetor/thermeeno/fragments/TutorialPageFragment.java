/*
 * Builds a tutorial page whose text is a string resource id carried in the fragment arguments, so
 * the page can be re-created from its arguments alone.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennetor.thermeeno.R;

/**
 * One tutorial page showing the string resource passed as the "text" argument.
 */
public class TutorialPageFragment extends Fragment {

    public static TutorialPageFragment newInstance(int text) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        ((TextView) v.findViewById(R.id.textViewTutorial)).setText(getArguments().getInt("text"));
        return v;
    }
}
