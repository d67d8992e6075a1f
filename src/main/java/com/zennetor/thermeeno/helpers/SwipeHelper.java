/*
 * Adds left-swipe action buttons to a RecyclerView driven by ItemTouchHelper. A swipe fires
 * onSwiped, which makes that row the single open row. onChildDraw scales the row's shift to the
 * width of its buttons and paints them in the gap. A touch listener added in the constructor then
 * watches the next press: on a button it runs that button's listener, and anywhere else it closes
 * the row. Closing rebinds the row, and ItemTouchHelper's clearView then clears openHolder and the
 * cached buttons. While a swipe is in progress, the owning fragment's isBlockedScrollView flag is
 * set.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennetor.thermeeno.adapters.LogsAdapter;
import com.zennetor.thermeeno.fragments.HomeUserFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row to the left reveals the buttons that the subclass supplies for it; a tap on a
 * revealed button calls its listener with the row position, any other tap on the list closes the
 * row. Date header rows of LogsAdapter do not swipe.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * 80 dp per button, converted to pixels in the constructor.
     */
    private static final int BUTTON_WIDTH_DP = 80;
    private static final int TEXT_SIZE_SP = 14;

    private final RecyclerView recyclerView;
    private final HomeUserFragment fragment;
    private final int buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cache of the buttons made for each row, so instantiateUnderlayButton runs once per row until
     * clearView removes the entry.
     */
    private final Map<RecyclerView.ViewHolder, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /**
     * The row left swiped open, or null. There is at most one at a time.
     */
    private RecyclerView.ViewHolder openHolder;
    /**
     * The button pressed at ACTION_DOWN. It fires only if ACTION_UP lands on the same button.
     */
    private UnderlayButton pressedButton;

    public SwipeHelper(Context context, RecyclerView recyclerView, HomeUserFragment fragment) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        // At density 2, a button is 160 px wide.
        buttonWidth = Math.round(BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);

        // Added before ItemTouchHelper's listener, so a touch on the open row is taken here: on a
        // button it presses the button, elsewhere it closes the row.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the first touch of a gesture is examined, and only while a row is open.
                if (openHolder == null || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                View itemView = openHolder.itemView;
                // Only the vertical position decides whether the touch is on the open row. The
                // button is then chosen from x.
                boolean onOpenRow = e.getY() >= itemView.getTop() && e.getY() <= itemView.getBottom();
                pressedButton = onOpenRow ? buttonAt(e.getX()) : null;
                if (pressedButton == null) {
                    recoverSwipedItem();
                }
                // Returning true routes the rest of this gesture to onTouchEvent below, not to the
                // list or ItemTouchHelper.
                return onOpenRow;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // The row may have left the list (data reloaded) since the press.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && pressedButton != null
                        && openHolder != null && pressedButton == buttonAt(e.getX())) {
                    // The position is read before recoverSwipedItem clears openHolder. The
                    // listener runs after the row has started closing.
                    int pos = openHolder.getAdapterPosition();
                    UnderlayButton button = pressedButton;
                    recoverSwipedItem();
                    button.clickListener.onClick(pos);
                }
            }
        });
        // The helper is attached after the listener above, which gives the listener the first look
        // at touches.
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LogsAdapter.DateViewHolder) {
            // A direction of 0 means date header rows cannot be swiped at all.
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never dragged.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The page's scroll view leaves the touch alone while a row is being swiped.
        fragment.isBlockedScrollView = actionState == ItemTouchHelper.ACTION_STATE_SWIPE;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Opening a different row closes the one that was open. Swiping the same row again keeps
        // it open.
        if (openHolder != viewHolder) {
            recoverSwipedItem();
        }
        openHolder = viewHolder;
    }

    /**
     * ItemTouchHelper calls this when a row is let go or, for a swiped row, when it leaves the
     * list (rebound, recycled): the row is no longer open.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        buttonsBuffer.remove(viewHolder);
        if (openHolder == viewHolder) {
            openHolder = null;
        }
    }

    /**
     * A swiped row stays shifted by the width of its buttons, which are drawn in the space it
     * leaves.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only a leftward swipe gets buttons and a shortened shift. Other states are drawn with
        // the raw dX.
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buttons = buttonsFor(viewHolder);
            // A swipe across the whole row becomes a shift of exactly the buttons' width. For
            // example, with a row 1080 px wide and two 160 px buttons, dX = -1080 gives -320, and
            // dX = -540 gives -160.
            translationX = dX * buttons.size() * buttonWidth / itemView.getWidth();
            float right = itemView.getRight();
            // Each button gets an equal share of the uncovered gap. It reaches buttonWidth only
            // when the swipe is complete.
            float width = -translationX / buttons.size();
            // The first button in the list is drawn at the right edge. buttonAt relies on the same
            // order.
            for (UnderlayButton button : buttons) {
                RectF rect = new RectF(right - width, itemView.getTop(), right, itemView.getBottom());
                paint.setColor(button.color);
                c.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                // Subtracting half of descent plus ascent moves the baseline so the text is
                // vertically centred in the rectangle.
                c.drawText(button.text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
                right -= width;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> buttonsFor(RecyclerView.ViewHolder viewHolder) {
        // The buttons are made on first use and reused for every frame after that.
        List<UnderlayButton> buttons = buttonsBuffer.get(viewHolder);
        if (buttons == null) {
            buttons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, buttons);
            buttonsBuffer.put(viewHolder, buttons);
        }
        return buttons;
    }

    /**
     * The open row's button at x: buttons sit right to left from the row's right edge, one button
     * width each.
     */
    private UnderlayButton buttonAt(float x) {
        View itemView = openHolder.itemView;
        List<UnderlayButton> buttons = buttonsFor(openHolder);
        // A touch right of the row's right edge hits no button.
        if (x > itemView.getRight()) {
            return null;
        }
        // With right = 1080 and 160 px buttons, x = 1000 gives index 0 (the first button) and x =
        // 800 gives index 1. An index past the last button means the touch hit no button.
        int index = (int) ((itemView.getRight() - x) / buttonWidth);
        return index < buttons.size() ? buttons.get(index) : null;
    }

    /**
     * Closes the open row: the row is rebound, and ItemTouchHelper then resets it (clearView).
     */
    private void recoverSwipedItem() {
        if (openHolder != null) {
            // The position is taken before openHolder is cleared. It is NO_POSITION if the row has
            // already left the adapter, and then there is nothing to rebind.
            int pos = openHolder.getAdapterPosition();
            openHolder = null;
            if (pos != RecyclerView.NO_POSITION) {
                // Rebinding the row makes ItemTouchHelper return it to its place, which ends in
                // clearView.
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * A button drawn under a swiped row: its text on its color. imageResId is taken as the callers
     * pass it (0) and not drawn.
     */
    public static class UnderlayButton {
        /**
         * Drawn in white in the middle of the button.
         */
        private final String text;
        private final int color;
        /**
         * Receives the adapter position of the row the button was shown under.
         */
        private final UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }
    }
}
