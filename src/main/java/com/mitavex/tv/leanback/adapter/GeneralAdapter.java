/*
 * Adapts an OpenPresenter to RecyclerView. Each callback is forwarded to the presenter. Each
 * RecyclerView holder wraps one presenter holder and unwraps it on bind and on attach or detach.
 * The constructor links the presenter back to this adapter.
 */
package com.mitavex.tv.leanback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mitavex.tv.leanback.mode.OpenPresenter;

/**
 * A RecyclerView adapter that hands counting, view types, creation, binding and attach/detach
 * to one OpenPresenter.
 */
public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.ViewHolder> {
    private final OpenPresenter mPresenter;

    public GeneralAdapter(OpenPresenter presenter) {
        this.mPresenter = presenter;
        // Gives the presenter a back reference to the adapter that drives it.
        presenter.setAdapter(this);
    }

    public OpenPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mPresenter.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The presenter creates the view; the wrapper only adapts it to RecyclerView's holder
        // type.
        return new ViewHolder(mPresenter.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binds by position; the presenter looks up its own item.
        mPresenter.onBindViewHolder(holder.getViewHolder(), position);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        mPresenter.onViewAttachedToWindow(holder.getViewHolder());
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        mPresenter.onViewDetachedFromWindow(holder.getViewHolder());
    }

    /**
     * Wraps the presenter's view holder; the item view is the presenter holder's view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final OpenPresenter.ViewHolder mViewHolder;

        public ViewHolder(OpenPresenter.ViewHolder viewHolder) {
            // The item view is the presenter holder's view, so RecyclerView measures, recycles and
            // focuses exactly what the presenter built.
            super(viewHolder.view);
            this.mViewHolder = viewHolder;
        }

        public OpenPresenter.ViewHolder getViewHolder() {
            return mViewHolder;
        }
    }
}
