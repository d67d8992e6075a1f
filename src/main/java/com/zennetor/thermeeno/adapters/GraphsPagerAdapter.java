package com.zennetor.thermeeno.adapters;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennetor.thermeeno.fragments.GraphFragment;

/**
 * Live fragments are mapped by position from instantiateItem until destroyItem, so callers can
 * reach a page's fragment.
 */
public class GraphsPagerAdapter extends FragmentStatePagerAdapter {

  /**
   * Pages a configurable number of GraphFragments. Each is built from its position, a flag derived
   * from the current or remembered pager position, and the shared scale type. Because every item
   * returns POSITION_NONE and no state is saved, each notifyDataSetChanged rebuilds all pages with
   * the current graphCount, scaleType and positionBeforeRefresh.
   */
  SparseArray<GraphFragment> registeredFragments = new SparseArray<>();
  private ViewPager viewPager;
  private int positionBeforeRefresh;
  private int graphCount;
  private int scaleType;

  public GraphsPagerAdapter(FragmentManager fm, int graphCount, ViewPager viewPager) {
    super(fm);
    this.viewPager = viewPager;
    this.graphCount = graphCount;
  }

  @Override
  public Fragment getItem(int position) {
    int currentItem = viewPager.getCurrentItem();
    // The flag is true for positions up to a limit. The limit is positionBeforeRefresh when it is
    // positive, otherwise the pager's current item. Example: with positionBeforeRefresh 0 and
    // current item 2, positions 0 to 2 get true and 3 onward get false. With positionBeforeRefresh
    // 4, positions 0 to 4 get true.
    return GraphFragment.newInstance(position, position <= (positionBeforeRefresh > 0 ? positionBeforeRefresh : currentItem), scaleType);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    GraphFragment fragment = (GraphFragment) super.instantiateItem(container, position);
    registeredFragments.put(position, fragment);
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    registeredFragments.remove(position);
    super.destroyItem(container, position, object);
  }

  public SparseArray<GraphFragment> getRegisteredFragments() {
    return registeredFragments;
  }

  /**
   * After changing the count the caller must call notifyDataSetChanged, since ViewPager throws
   * when getCount changes without it.
   */
  public void setGraphCount(int graphCount) {
    this.graphCount = graphCount;
  }

  @Override
  public int getCount() {
    return graphCount;
  }

  @Override
  public Parcelable saveState() {
    // With no saved state, a restored pager creates fresh fragments from getItem instead of
    // restoring old ones.
    return null;
  }

  public void setScaleType(int scaleType) {
    this.scaleType = scaleType;
  }

  public int getScaleType() {
    return scaleType;
  }

  public void setPositionBeforeRefresh(int positionBeforeRefresh) {
    this.positionBeforeRefresh = positionBeforeRefresh;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }

}
