/*
 * Supplies the two pages of a ViewPager: position 0 is a ProfilFragment, and any other position is
 * an AlertsFragment. Each fragment is created on its first request and cached, so both getters
 * return null until the pager has asked for that page.
 */
package com.zennetor.thermeeno.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennetor.thermeeno.fragments.tabs.AlertsFragment;
import com.zennetor.thermeeno.fragments.tabs.ProfilFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    AlertsFragment mAlertsFragment;
    ProfilFragment mProfilFragment;


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // getItem is called to instantiate the fragment for the given page.
        if(position == 0){
            if(mProfilFragment == null){
                mProfilFragment = ProfilFragment.newInstance();
            }
            return mProfilFragment;
        }
        // Every position except 0 falls through to here, so only 0 and 1 map to distinct pages.
        if(mAlertsFragment == null){
            mAlertsFragment = AlertsFragment.newInstance();
        }
        return mAlertsFragment;
    }

    public AlertsFragment getAlertsFragment() {
        return mAlertsFragment;
    }

    public ProfilFragment getProfilFragment() {
        return mProfilFragment;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
