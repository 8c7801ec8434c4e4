package com.mitavex.tv.leanback.mode;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mitavex.tv.leanback.recycle.RecyclerViewTV;
import com.mitavex.tv.leanback.widget.OpenCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the items of one row, shown in a horizontal list. The row sets the items; the
 * listeners are handed to the row's RecyclerViewTV. Subclasses create and bind the cards.
 */
public class DefualtListPresenter extends OpenPresenter {
    private List<?> mItems = new ArrayList<>();
    private RecyclerViewTV.OnItemListener mOnItemListener;
    private RecyclerViewTV.OnItemClickListener mOnItemClickListener;

    public void setItems(List<?> items) {
        this.mItems = items;
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public RecyclerView.LayoutManager getLayoutManger(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * A bare focusable card; subclasses inflate their own.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new OpenCardView(parent.getContext()));
    }

    public void setOnItemListener(RecyclerViewTV.OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    public RecyclerViewTV.OnItemListener getOnItemListener() {
        return mOnItemListener;
    }

    public void setOnItemClickListener(RecyclerViewTV.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public RecyclerViewTV.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
