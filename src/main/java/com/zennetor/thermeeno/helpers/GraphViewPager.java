/*
 * A ViewPager that never handles touch itself, so its pages change only through setCurrentItem
 * from code.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the graph pages. It does not swipe by itself: horizontal drags belong to the chart,
 * and GraphFragment turns the page through HomeUserFragment.changeGraphPage at a page's edge.
 */
public class GraphViewPager extends ViewPager {

    public GraphViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets every gesture reach the chart inside the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself are left unconsumed.
        return false;
    }
}
