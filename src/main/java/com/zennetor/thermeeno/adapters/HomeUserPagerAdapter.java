/*
 * Pages one HomeUserFragment per user index, with the page count taken from the constructor or
 * setUsers. It also remembers which fragment the pager currently shows, so callers can reach it.
 */
package com.zennetor.thermeeno.adapters;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennetor.thermeeno.fragments.HomeUserFragment;

public class HomeUserPagerAdapter extends FragmentStatePagerAdapter {

  private int mUsersCount;
  private HomeUserFragment mCurrentFragment;

  public HomeUserPagerAdapter(FragmentManager fm, int usersCount) {
    super(fm);
    mUsersCount = usersCount;
  }

  @Override
  public Fragment getItem(int position) {
    return HomeUserFragment.newInstance(false, position);
  }

  @Override
  public int getCount() {
    return mUsersCount;
  }

  @Override
  public Parcelable saveState() {
    return null;
  }

  public void setUsers(int usersCount) {
    mUsersCount = usersCount;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Fragments keep their own position, so they stay where they are unless that position no
    // longer exists. Example: after setUsers(2) and notifyDataSetChanged, a fragment at position 2
    // returns POSITION_NONE and is removed, while positions 0 and 1 stay.
    int position = ((HomeUserFragment) object).getPosition();
    if(position >= mUsersCount) {
      return POSITION_NONE;
    }
    return position;
  }

  public HomeUserFragment getCurrentFragment() {
    return mCurrentFragment;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    if (getCurrentFragment() != object) {
      mCurrentFragment = ((HomeUserFragment) object);
    }
    super.setPrimaryItem(container, position, object);
  }
}
