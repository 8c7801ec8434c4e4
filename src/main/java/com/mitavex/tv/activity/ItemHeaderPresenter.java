/*
 * Presenter for row headers: it inflates the menu item layout and binds a title string into it.
 */
package com.mitavex.tv.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitavex.tv.leanback.mode.OpenPresenter;
import com.mitavex.tv.menu.OpenMenuItemView;
import com.mitavex.tv.youpin.R;

public class ItemHeaderPresenter extends OpenPresenter{

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItemView = inflater.inflate(R.layout.list_menu_item_layout, parent, false);
        return new ItemHeadViewHolder(listItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object object) {
        // The casts require LinearLayout params from the parent, an OpenMenuItemView root and a
        // String item; anything else throws ClassCastException. The weight is set to -1 on the
        // params before the title is bound.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.view.getLayoutParams();
        lp.weight = -1;

        OpenMenuItemView view = (OpenMenuItemView) viewHolder.view;
        view.setTitle((String)object);
    }

    static class ItemHeadViewHolder extends ViewHolder {
        public ItemHeadViewHolder(View view) {
            super(view);
        }
    }
}
