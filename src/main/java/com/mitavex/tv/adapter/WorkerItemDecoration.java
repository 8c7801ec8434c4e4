/*
 * Spaces RecyclerView items vertically by a fixed pixel amount set at construction, leaving the
 * top edge of the list flush.
 */
package com.mitavex.tv.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WorkerItemDecoration extends RecyclerView.ItemDecoration {
    public WorkerItemDecoration(int space) {
        this.space = space;
    }

    /**
     * The gap in pixels, written into the top of each offset rect.
     */
    private int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // every item except the first gets a top gap
        if (parent.getChildPosition(view) != 0)
            outRect.top = space;
    }
}
