/*
 * Lays out and binds the rows of the list screens. onCreateViewHolder builds a vertical
 * LinearLayout from the two inner presenters, header on top and list below. onBindViewHolder binds
 * the header to the row's title and the list to the ListRow itself. setDefulatPos marks one item
 * to select the first time its row is bound.
 */
package com.mitavex.tv.leanback.mode;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Presents the rows: each item is a vertical LinearLayout holding the row's header (bound with
 * the title) and its list (bound with the ListRow).
 */
public class ListRowPresenter extends OpenPresenter {
    private final List<ListRow> mRows;
    private final OpenPresenter mHeaderPresenter;
    private final OpenPresenter mListPresenter;
    /**
     * -1 means no pending default; a bind resets it to -1 after applying it.
     */
    private int mDefaultRow = -1;
    private int mDefaultItem = 0;

    public ListRowPresenter(List<ListRow> rows, OpenPresenter headerPresenter, OpenPresenter listPresenter) {
        this.mRows = rows;
        this.mHeaderPresenter = headerPresenter;
        this.mListPresenter = listPresenter;
    }

    /**
     * The item that takes focus when the row is first shown.
     */
    public void setDefulatPos(int row, int item) {
        this.mDefaultRow = row;
        this.mDefaultItem = item;
    }

    @Override
    public int getItemCount() {
        return mRows == null ? 0 : mRows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams, because this layout is itself an item of a RecyclerView.
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets focused cards in the inner list draw outside the row.
        rowLayout.setClipChildren(false);
        rowLayout.setClipToPadding(false);
        // Both inner holders are created with the row layout as their parent and added in order,
        // header first.
        ViewHolder header = mHeaderPresenter.onCreateViewHolder(rowLayout, viewType);
        rowLayout.addView(header.view);
        ViewHolder list = mListPresenter.onCreateViewHolder(rowLayout, viewType);
        rowLayout.addView(list.view);
        return new ListRowViewHolder(rowLayout, header, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ListRowViewHolder holder = (ListRowViewHolder) viewHolder;
        ListRow row = mRows.get(position);
        // The header receives only the title string; the list receives the whole ListRow.
        mHeaderPresenter.onBindViewHolder(holder.mHeaderViewHolder, row.getTitle());
        mListPresenter.onBindViewHolder(holder.mListViewHolder, row);
        // Applies the default once. Resetting mDefaultRow stops a later rebind of the row, for
        // example after scrolling, from moving the selection back. A row whose list holder is not
        // an ItemListViewHolder keeps the default pending.
        if (position == mDefaultRow && holder.mListViewHolder instanceof ItemListPresenter.ItemListViewHolder) {
            mDefaultRow = -1;
            ((ItemListPresenter.ItemListViewHolder) holder.mListViewHolder)
                    .getRecyclerViewTV().setDefaultSelect(mDefaultItem);
        }
    }

    public static class ListRowViewHolder extends OpenPresenter.ViewHolder {
        private final ViewHolder mHeaderViewHolder;
        /**
         * The list half of the row, exposed so callers can reach the row's RecyclerViewTV.
         */
        private final ViewHolder mListViewHolder;

        public ListRowViewHolder(LinearLayout view, ViewHolder headerViewHolder, ViewHolder listViewHolder) {
            super(view);
            this.mHeaderViewHolder = headerViewHolder;
            this.mListViewHolder = listViewHolder;
        }

        public ViewHolder getListViewHolder() {
            return mListViewHolder;
        }
    }
}
