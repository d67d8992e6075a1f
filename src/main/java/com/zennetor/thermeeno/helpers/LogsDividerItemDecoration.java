/*
 * Item decoration for a RecyclerView that reserves the divider's height under every row except the
 * last in getItemOffsets and draws the divider into that gap in onDraw; both use the same
 * last-item test.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between rows, none after the last row.
 */
public class LogsDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The theme's listDivider drawable; when the theme has none, no space is reserved and nothing
     * is drawn.
     */
    private final Drawable mDivider;

    public LogsDividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, rows 0 to 3 get the gap and row 4 none.
        if (mDivider != null && parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // Adding translationY makes the divider follow a row while it is animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
