package com.mitavex.tv.leanback.mode;

import android.view.View;
import android.view.ViewGroup;

import com.mitavex.tv.leanback.adapter.GeneralAdapter;

/**
 * Only onCreateViewHolder must be implemented; every other hook defaults to doing nothing.
 */
public abstract class OpenPresenter {
    /**
     * A ViewHolder for an {@link OpenPresenter}.
     */
    public static class ViewHolder {
        /**
         * The {@link View} of the viewHolder.
         */
        public final View view;

        /**
         * Constructor for ViewHolder.
         *
         * @param view The View which is part of the ViewHolder.
         */
        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Creates a new {@link ViewHolder}.
     *
     * @param parent The ViewGroup to which the new View will be added. This should be the same ViewGroup that is used
     *               to call onBindViewHolder.
     * @return A new ViewHolder that can be bound to an item by
     * {@link #onBindViewHolder(ViewHolder, Object)}.
     * @see #onBindViewHolder(ViewHolder, Object)
     */
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);


    /**
     * Default is a single view type.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns 0 unless overridden, meaning no items.
     */
    public int getItemCount() {
        return 0;
    }

    /**
     * No-op by default; override to keep a reference to the adapter.
     */
    public void setAdapter(GeneralAdapter adapter){

    }

    /**
     * Binds the item to {@link ViewHolder} by containing {@link View}
     *
     * @param viewHolder The ViewHolder to bind data to, which was previously created by {@link #onCreateViewHolder(ViewGroup, int)}.
     * @param item       The new item to bind to the ViewHolder.
     */
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    }

    /**
     * Position-based binding, empty unless overridden.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

    }

    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public void onViewAttachedToWindow(ViewHolder viewHolder) {
    }
    public void onViewDetachedFromWindow(ViewHolder viewHolder) {
    }
}
