/*
 * Hosts the profile and alerts tabs in a ViewPager whose pages come from SectionsPagerAdapter
 * through the child fragment manager. onCreateView binds the views, sets the page title, wires the
 * tabs to the pager and opens the page named in the arguments. On save, each tab writes its views
 * into the shared user object before the activity stores it.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.SectionsPagerAdapter;
import com.zennetor.thermeeno.base.BaseFragment;

/**
 * Profile and alerts pages of the user that MainActivity.getUserUpdate() hands out. Save copies
 * both pages into that user and stores it; back leaves the stored user as it was.
 */
public class UserProfileFragment extends BaseFragment {

    private static final String ARG_PAGE = "page";

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPagerProfile)
    ViewPager viewPager;

    private SectionsPagerAdapter mAdapter;

    /**
     * page 0 opens the profile, 1 the alerts.
     */
    public static UserProfileFragment newInstance(int page) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, v);

        MainActivity.changeMainPageTitle(getActivity(), getString(R.string.profile_page_title));

        // The child fragment manager makes the tab fragments belong to this fragment, so they live
        // and die with it.
        mAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager builds one tab per adapter page; the titles are then replaced, which
        // requires the adapter to have at least two pages.
        tabLayout.getTabAt(0).setText(R.string.profile_page_title);
        tabLayout.getTabAt(1).setText(R.string.menu_alerts);
        viewPager.setCurrentItem(getArguments().getInt(ARG_PAGE));

        return v;
    }

    @Override
    public boolean onSaveClicked() {
        // Both tabs must copy their edits before saveUserUpdate runs, otherwise the stored user
        // misses them.
        mAdapter.getProfilFragment().updateUserData();
        mAdapter.getAlertsFragment().updateUserData();
        ((MainActivity) getActivity()).saveUserUpdate();
        return true;
    }
}
