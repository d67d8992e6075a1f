/*
 * Pager whose touch interception is decided once per gesture: on ACTION_DOWN it checks whether the
 * finger is on the shown HomeUserFragment's line chart, and while that holds the pager never takes
 * the gesture over.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.fragments.HomeUserFragment;

/**
 * The users pager of HomeFragment. A gesture that starts on the shown user's graph is left to
 * the graph, so swiping the graph does not change the user.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Must be set before the first touch, because isOnGraph calls into it.
     */
    private HomeFragment homeFragment;
    /**
     * Result of the last ACTION_DOWN, held for the rest of that gesture.
     */
    private boolean touchOnGraph;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnGraph = isOnGraph(ev);
        }
        return !touchOnGraph && super.onInterceptTouchEvent(ev);
    }

    private boolean isOnGraph(MotionEvent ev) {
        HomeUserFragment page = homeFragment.getUserFragment();
        // No page or no chart counts as off the graph.
        View graph = page == null ? null : page.getLineChart();
        Rect rect = new Rect();
        // getGlobalVisibleRect is false when the chart is fully hidden, so a hidden chart never
        // blocks swiping.
        return graph != null && graph.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
