/*
 * Builds the horizontal list part of a row and binds it to a ListRow. On bind it passes the row's
 * items to the row's DefualtListPresenter and keeps that presenter in the holder. It then sets a
 * new layout manager, the presenter's listeners and a new GeneralAdapter on the RecyclerViewTV.
 * The holder can therefore be recycled for a different row.
 */
package com.mitavex.tv.leanback.mode;

import android.view.ViewGroup;

import com.mitavex.tv.leanback.adapter.GeneralAdapter;
import com.mitavex.tv.leanback.recycle.RecyclerViewTV;

/**
 * Shows the items of one ListRow in a horizontal RecyclerViewTV, through the row's
 * DefualtListPresenter.
 */
public class ItemListPresenter extends OpenPresenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewTV recyclerViewTV = new RecyclerViewTV(parent.getContext());
        recyclerViewTV.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Room for the cards, which grow to 1.2x when focused.
        int pad = (int) (24 * parent.getResources().getDisplayMetrics().density);
        recyclerViewTV.setPadding(pad, pad, pad, pad);
        // Turning off clipping lets cards scroll into the padding and lets a focused card grow
        // past its bounds.
        recyclerViewTV.setClipToPadding(false);
        recyclerViewTV.setClipChildren(false);
        return new ItemListViewHolder(recyclerViewTV);
    }

    /**
     * item is the ListRow; its presenter must be a DefualtListPresenter.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ListRow listRow = (ListRow) item;
        ItemListViewHolder holder = (ItemListViewHolder) viewHolder;
        DefualtListPresenter presenter = (DefualtListPresenter) listRow.getOpenPresenter();
        // The row's items are handed to its presenter on each bind, so the adapter below counts
        // them.
        presenter.setItems(listRow.getItems());
        holder.mDefualtListPresenter = presenter;

        RecyclerViewTV recyclerViewTV = holder.getRecyclerViewTV();
        // Each bind gets a new layout manager, because a RecyclerView can't share one. The
        // presenter returns a horizontal one.
        recyclerViewTV.setLayoutManager(presenter.getLayoutManger(recyclerViewTV.getContext()));
        recyclerViewTV.setOnItemListener(presenter.getOnItemListener());
        recyclerViewTV.setOnItemClickListener(presenter.getOnItemClickListener());
        // A new adapter on each bind, which also links the presenter to it through the
        // GeneralAdapter constructor.
        recyclerViewTV.setAdapter(new GeneralAdapter(presenter));
    }

    public static class ItemListViewHolder extends OpenPresenter.ViewHolder {
        private DefualtListPresenter mDefualtListPresenter;

        public ItemListViewHolder(RecyclerViewTV view) {
            super(view);
        }

        public DefualtListPresenter getDefualtListPresenter() {
            return mDefualtListPresenter;
        }

        public RecyclerViewTV getRecyclerViewTV() {
            // The holder's view is always the RecyclerViewTV passed to the constructor, so this
            // cast holds.
            return (RecyclerViewTV) view;
        }
    }
}
