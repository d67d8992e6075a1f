/*
 * Inflates the about screen and binds its views. It then sets the main title, fills in the running
 * build's version name and makes the link text open the about URL.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.BuildConfig;
import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.helpers.Utils;

/**
 * Shows the app version, the device image and the web link.
 */
public class AboutFragment extends BaseFragment {

    @BindView(R.id.textViewVersion)
    TextView textViewVersion;
    @BindView(R.id.imageViewDevice)
    ImageView imageViewDevice;
    @BindView(R.id.textViewLink)
    TextView textViewLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        // Must run before any bound field is used, because it fills those fields from the inflated
        // view.
        ButterKnife.bind(this, v);

        MainActivity.changeMainPageTitle(getActivity(), getString(R.string.about_page_title));

        // The version name is formatted into the about_version resource, so that resource's
        // placeholder decides the wording.
        textViewVersion.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));

        textViewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address comes from the about_url resource and is opened through
                // Utils.openURL with the context the fragment has at click time.
                Utils.openURL(getContext(), getString(R.string.about_url));
            }
        });

        return v;
    }
}
