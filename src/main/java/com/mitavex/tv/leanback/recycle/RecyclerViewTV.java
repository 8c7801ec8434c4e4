/*
 * Turns remote focus and Enter presses on the list's children into callbacks that carry each
 * item's adapter position. When a child takes focus, requestChildFocus can scroll it to the
 * middle, then reports the old and new selection to the OnItemListener. It remembers that child
 * and its position for the next focus change. Once a click listener is set, every child now shown
 * or attached later gets one shared click handler. setDefaultSelect focuses an item at once, or
 * waits on global layout until the item is laid out.
 */
package com.mitavex.tv.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A RecyclerView for the remote: focus moving onto an item is reported to the OnItemListener,
 * and a click (Enter) on an item to the OnItemClickListener, each with the item's adapter position.
 */
public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        /** The item that had focus before the new one. */
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        /** Reported after onItemSelected, so views that follow the focus can update. */
        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnChildViewHolderSelectedListener {
        void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position);
    }

    private OnItemListener mOnItemListener;
    private OnItemClickListener mOnItemClickListener;
    private boolean mSelectedItemCentered;
    private View mSelectedView;
    /**
     * Starts as NO_POSITION; after each focus change it holds the position of the child in
     * mSelectedView, which is reported as the pre-selected item on the next change.
     */
    private int mSelectedPosition = NO_POSITION;

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up at click time because recycled views change items; a view
            // with no adapter position drops the click.
            int position = getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != NO_POSITION) {
                mOnItemClickListener.onItemClick(RecyclerViewTV.this, v, position);
            }
        }
    };

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        // Clearing the listener leaves the shared handler on the children, and that handler then
        // ignores clicks because mOnItemClickListener is null.
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                makeClickable(getChildAt(i));
            }
        }
    }

    /**
     * When true, the focused item is scrolled to the middle of the list.
     */
    public void setSelectedItemAtCentered(boolean centered) {
        this.mSelectedItemCentered = centered;
    }

    /**
     * Gives focus to the item at pos, now if it is laid out, else after the next layout.
     */
    public void setDefaultSelect(final int pos) {
        ViewHolder holder = findViewHolderForAdapterPosition(pos);
        // A pending layout can move or rebind holders, so focus is given at once only when no
        // layout is waiting.
        if (holder != null && !isLayoutRequested()) {
            holder.itemView.requestFocus();
            return;
        }
        scrollToPosition(pos);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Adapter adapter = getAdapter();
                // With no adapter, or pos past the last item, no later layout can produce the
                // holder, so the listener removes itself; otherwise it stays through layouts until
                // the holder appears.
                if (adapter == null || pos >= adapter.getItemCount()) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                ViewHolder laidOut = findViewHolderForAdapterPosition(pos);
                if (laidOut != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    laidOut.itemView.requestFocus();
                }
            }
        });
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mOnItemClickListener != null) {
            makeClickable(child);
        }
    }

    private void makeClickable(View child) {
        child.setFocusable(true);
        child.setOnClickListener(mItemClickListener);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null) {
            return;
        }
        if (mSelectedItemCentered) {
            scrollToCenter(child);
        }
        int position = getChildAdapterPosition(child);
        if (mOnItemListener != null && position != NO_POSITION) {
            // Focusing the same child again skips onItemPreSelected but still reports
            // onItemSelected and onReviseFocusFollow, in that order.
            if (mSelectedView != null && mSelectedView != child) {
                mOnItemListener.onItemPreSelected(this, mSelectedView, mSelectedPosition);
            }
            mOnItemListener.onItemSelected(this, child, position);
            mOnItemListener.onReviseFocusFollow(this, child, position);
        }
        mSelectedView = child;
        mSelectedPosition = position;
    }

    private void scrollToCenter(View child) {
        LayoutManager layoutManager = getLayoutManager();
        // A zero width or height means the list is not laid out, so there is no middle to scroll
        // to.
        if (layoutManager == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            // Horizontal scrolling is checked first; for example, a child from 300 to 500 in a
            // 1280-wide list gives 400 - 640 = -240, which scrolls the items 240 pixels toward the
            // end so the child sits in the middle.
            int dx = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
            if (dx != 0) {
                smoothScrollBy(dx, 0);
            }
        } else if (layoutManager.canScrollVertically()) {
            int dy = (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
            if (dy != 0) {
                smoothScrollBy(0, dy);
            }
        }
    }
}
