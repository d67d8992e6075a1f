/*
 * Shows one pager page per user held by MainActivity, with left and right arrows to step between
 * pages. onCreateView inflates and wires the pager only on its first call and keeps the view in a
 * field. On later calls it resets to page 0 and passes the adapter the new user count, but only
 * when that count changed. Selecting a page stores its index in preferences, tells MainActivity
 * which user is current, and caches the adapter's current fragment, which scrollTo and
 * getUserFragment then use. Arrow visibility follows the current index and usersCount, and
 * onScrollDown hides both arrows while scrolled down.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.HomeUserPagerAdapter;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.helpers.CustomViewPager;
import com.zennetor.thermeeno.helpers.PreferencesManager;

public class HomeFragment extends Fragment {

    @BindView(R.id.imageViewMoveRight)
    ImageView imageViewMoveRight;
    @BindView(R.id.imageViewMoveLeft)
    ImageView imageViewMoveLeft;
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    /**
     * Cached current page fragment, refreshed on page selection, by getUserFragment, and by
     * scrollTo while it is still null.
     */
    private HomeUserFragment page;

    /**
     * User count from the last onCreateView; it starts at 0 and is compared with the activity's
     * list to detect added or removed users.
     */
    private int usersCount;
    private MainActivity mActivity;
    private HomeUserPagerAdapter adapter;
    /**
     * Inflated root reused across onCreateView calls, so the pager, adapter and page listener are
     * set up only once per fragment instance.
     */
    private View v;

    public HomeFragment() {

    }

    /**
     * A userId above 0 makes onCreateView jump to that user's page; 0 leaves the pager on its
     * current page.
     */
    public static HomeFragment newInstance(long userId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ((MainActivity) getActivity());

        boolean change = false;

        // Compared before usersCount is overwritten. Example: 2 stored and 3 users now gives
        // change true.
        if (usersCount != mActivity.getUsers().size()) {
            change = true;
        }
        usersCount = mActivity.getUsers().size();

        if (v == null) {
            v = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, v);
            // Restores the page last picked, which onPageSelected saves under this same key.
            int selectedIndex = PreferencesManager.getInstance(getContext()).getInt("selected_user_index");

            adapter = new HomeUserPagerAdapter(getChildFragmentManager(), usersCount);

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(selectedIndex);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setHomeFragment(this);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    PreferencesManager.getInstance(getContext()).putInt("selected_user_index", position);
                    updateArrows(position);
                    mActivity.updateUser(position);
                    updateSelectedFragment();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Only a restored index above 0 is pushed to MainActivity here; page 0 is left as the
            // activity already has it.
            if (selectedIndex > 0)
                mActivity.updateUser(selectedIndex);
        } else if (change) {
            // Going back to page 0 before the count changes keeps the index inside the new range.
            // Example: page 3 was shown and users drop to 2.
            viewPager.setCurrentItem(0);
            adapter.setUsers(usersCount);
            adapter.notifyDataSetChanged();
        }

        // Runs on both the first-inflate path and the reuse path, so the arrows always match the
        // current count.
        updateArrows(viewPager.getCurrentItem());

        Bundle bundle = getArguments();
        if (bundle != null) {
            long userId = bundle.getLong("userId", 0);
            if (userId > 0) {
                // Runs after the pager is set up, so the jump overrides both the restored index
                // and the reset to page 0.
                openUserPage(userId);
            }
        }

        return v;
    }

    /**
     * Pages follow the order of getUsers(). If no uid matches, counter ends equal to the list
     * size and the page shown stays.
     */
    public void openUserPage(long userId) {
        int counter = 0;
        for (User user : mActivity.getUsers()) {
            if (user.getUid() == userId)
                break;
            counter++;
        }
        if (counter < mActivity.getUsers().size()) {
            viewPager.setCurrentItem(counter);
        }
    }

    private void updateSelectedFragment() {
        page = adapter.getCurrentFragment();
    }

    @OnClick(R.id.imageViewMoveLeft)
    public void onImageLeftClick(View view) {
        // updateArrows hides this arrow on page 0, so a tap normally moves from index 1 or higher.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @OnClick(R.id.imageViewMoveRight)
    public void onImageRightClick(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * Hides the right arrow on the last page and the left one on page 0, and hides both with 0 or
     * 1 users. Example: with 3 users, page 2 shows only the left arrow and page 1 shows both. A
     * negative index counts as page 0.
     */
    private void updateArrows(int currentItem) {
        if (currentItem < 0)
            currentItem = 0;

        if (usersCount > 1) {
            if (currentItem == usersCount - 1) {
                imageViewMoveRight.setVisibility(View.GONE);
                imageViewMoveLeft.setVisibility(View.VISIBLE);
            } else if (currentItem == 0) {
                imageViewMoveLeft.setVisibility(View.GONE);
                imageViewMoveRight.setVisibility(View.VISIBLE);
            } else {
                imageViewMoveRight.setVisibility(View.VISIBLE);
                imageViewMoveLeft.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewMoveRight.setVisibility(View.GONE);
            imageViewMoveLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the page fragment from the adapter only when none is cached, and does nothing if the
     * adapter returns none.
     */
    public void scrollTo(boolean bottom) {
        if (page == null)
            updateSelectedFragment();
        if (page != null)
            page.scrollTo(bottom);
    }

    public HomeUserFragment getUserFragment() {
        updateSelectedFragment();
        return page;
    }

    /**
     * Scrolling down hides both arrows; scrolling back up restores them from the current page
     * rather than simply showing both.
     */
    public void onScrollDown(boolean down) {
        if (down) {
            imageViewMoveRight.setVisibility(View.GONE);
            imageViewMoveLeft.setVisibility(View.GONE);
        } else {
            updateArrows(viewPager.getCurrentItem());
        }
    }
}
