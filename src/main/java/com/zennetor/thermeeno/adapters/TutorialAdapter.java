/*
 * Feeds a pager with TutorialPageFragment pages, each built from one string id in PAGES, so the
 * page count and order follow that array.
 */
package com.zennetor.thermeeno.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.fragments.TutorialPageFragment;

/**
 * The tutorial pages, one text each.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

    private static final int[] PAGES = {
            R.string.tutorial_page_1,
            R.string.tutorial_page_2,
            R.string.tutorial_page_3,
            R.string.tutorial_page_4
    };

    public TutorialAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, so PAGES[position] stays in range; adding a
        // string to PAGES adds a page.
        return TutorialPageFragment.newInstance(PAGES[position]);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }
}
