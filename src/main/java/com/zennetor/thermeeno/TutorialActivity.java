/*
 * Shows the tutorial as swipeable pages from TutorialAdapter, with a TabLayout of dots that tracks
 * the current page; the caller's isFirstShown extra is kept in a public field.
 */
package com.zennetor.thermeeno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.adapters.TutorialAdapter;

/**
 * Tutorial activity
 */

public class TutorialActivity extends AppCompatActivity {

    @BindView(R.id.viewPagerTutorial)
    ViewPager viewPagerTutorial;

    public boolean isFirstShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it applies before any view is inflated.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ButterKnife.bind(this);

        // Defaults to false when the starting intent carries no such extra.
        isFirstShown = getIntent().getBooleanExtra("isFirstShown", false);

        TutorialAdapter tutorialAdapter = new TutorialAdapter(getSupportFragmentManager());
        viewPagerTutorial.setAdapter(tutorialAdapter);

        TabLayout tabLayout = findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(viewPagerTutorial, true);
    }

}
