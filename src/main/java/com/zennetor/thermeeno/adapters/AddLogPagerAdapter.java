/*
 * Supplies a two-page pager for editing one UserLog. Page 0 is the notes fragment and page 1 is
 * the symptoms fragment, and both are built from the same log given to the constructor. Each
 * fragment is created on its first request and then kept, so the getters return the same instances
 * the pager shows.
 */
package com.zennetor.thermeeno.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.fragments.addLog.NotesFragment;
import com.zennetor.thermeeno.fragments.addLog.SymptomsFragment;

public class AddLogPagerAdapter extends FragmentPagerAdapter {

  private NotesFragment mNotesFragment;
  private SymptomsFragment mSymptomesFragment;
  private UserLog mUserLog;

  public AddLogPagerAdapter(FragmentManager fm, UserLog mUserLog) {
    super(fm);
    this.mUserLog = mUserLog;
  }

  @Override
  public Fragment getItem(int position) {
    if (position == 0) {
      if (mNotesFragment == null) {
        mNotesFragment = NotesFragment.newInstance(mUserLog);
      }
      return mNotesFragment;
    }
      // Every position other than 0 ends up here; since getCount is 2, in practice that is
      // position 1.
      if (mSymptomesFragment == null) {
        mSymptomesFragment = SymptomsFragment.newInstance(mUserLog);
      }
      return mSymptomesFragment;
  }

  /**
   * Returns null until getItem has been called for a position other than 0.
   */
  public SymptomsFragment getSymptomesFragment() {
    return mSymptomesFragment;
  }

  /**
   * Returns null until getItem has been called for position 0.
   */
  public NotesFragment getNotesFragment() {
    return mNotesFragment;
  }

  @Override
  public int getCount() {
    return 2;
  }
}
