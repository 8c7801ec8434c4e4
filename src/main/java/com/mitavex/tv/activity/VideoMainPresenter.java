/*
 * Binds VideoListBean entries to focusable cards: onCreateViewHolder inflates the video item
 * layout, and onBindViewHolder installs the focus zoom and sets the title from the bean's device
 * name.
 */
package com.mitavex.tv.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavex.tv.leanback.mode.DefualtListPresenter;
import com.mitavex.tv.leanback.mode.OpenPresenter;
import com.mitavex.tv.leanback.widget.OpenCardView;
import com.mitavex.tv.user.bean.VideoListBean;
import com.mitavex.tv.youpin.R;

public class VideoMainPresenter extends DefualtListPresenter {
    /**
     * Overwritten by every onCreateViewHolder call with the latest inflated row; binding uses the
     * holder's view instead.
     */
    View itemView;
    OpenCardView itemCard;
    boolean mIsSelect;
    @Override
    public RecyclerView.LayoutManager getLayoutManger(Context context) {
        return super.getLayoutManger(context);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_video_item, parent, false);
        itemCard = (OpenCardView) itemView.findViewById(R.id.item_openview);
        return new OpenPresenter.ViewHolder(itemView);
    }
    public void setSelect(boolean select) {
        this.mIsSelect = select;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int position) {
        VideoListBean object = (VideoListBean) getItem(position);
        OpenCardView itemCard = (OpenCardView) viewHolder.view;
        // Set again on each bind, replacing any earlier listener. Focus grows the card to 1.2
        // scale over 300 ms, and losing focus returns it to 1.0.
        itemCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
                }else{
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                }
            }
        });
        ImageView iv_image = (ImageView) itemCard.findViewById(R.id.iv_image);

        TextView title_tv = (TextView) itemCard.findViewById(R.id.title_tv);
        // The title is the fixed prefix directly followed by the device name, with no separator,
        // e.g. the prefix then "cam1".
        title_tv.setText("视频"+(object.getDevice_name()));
    }
}
