/*
 * Presents each Project as a card in a TV list. It inflates the card layout, loads the project's
 * image with Picasso, shows the project name, and enlarges a card by 20 percent while it holds
 * focus. Layout management is left to the parent presenter.
 */
package com.mitavex.tv.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.leanback.mode.DefualtListPresenter;
import com.mitavex.tv.leanback.mode.OpenPresenter;
import com.mitavex.tv.leanback.widget.OpenCardView;
import com.mitavex.tv.user.bean.Project;
import com.mitavex.tv.youpin.R;
import com.squareup.picasso.Picasso;

public class TestMoviceListPresenter extends DefualtListPresenter {
    OpenCardView itemCard;
    View itemView;

    @Override
    public RecyclerView.LayoutManager getLayoutManger(Context context) {
        return super.getLayoutManger(context);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // These fields hold only the most recently created view and card; binding reads the card
        // from the holder instead.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lb_h_item, parent, false);
        itemCard =(OpenCardView) itemView.findViewById(R.id.item_openview);
        return new OpenPresenter.ViewHolder(itemView);
    }
    boolean mIsSelect;
    public void setSelect(boolean isSelect) {
        this.mIsSelect=isSelect;
    }
    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int position) {
        Project data = (Project) getItem(position);
        // The holder's root view is cast straight to OpenCardView, so the lb_h_item layout root
        // must be of that type.
        OpenCardView itemCard = (OpenCardView) viewHolder.view;
        // Each bind replaces the listener, so a recycled card never keeps an old one; on focus the
        // card scales to 1.2 over 300 ms, and it scales back to 1 when focus is lost.
        itemCard.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                }else{
                    v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                }
            }
        });
        ImageView image = (ImageView) itemCard.findViewById(R.id.iv_image);
        Context context= BaseApplication.getInstance();
        Picasso.with(context).load(data.getResuoce_id()).into(image);
        TextView tv = (TextView) itemCard.findViewById(R.id.title_tv);
        tv.setText(data.getProject_name());
    }

}
