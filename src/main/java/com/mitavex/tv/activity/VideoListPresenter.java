/*
 * Binds VideoItemBean entries to focusable cards in a leanback-style list. onCreateViewHolder
 * inflates the card layout, and onBindViewHolder gives the card at each position a focus zoom, a
 * thumbnail and a numbered title. The thumbnail is a JPEG on external storage when one exists for
 * the item's device name and index. Otherwise Picasso loads a fixed URL string, with the movie
 * drawable as its error image.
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
import com.mitavex.tv.user.bean.VideoItemBean;
import com.mitavex.tv.utils.FileUtils;
import com.mitavex.tv.youpin.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class VideoListPresenter extends DefualtListPresenter {
    /**
     * Each onCreateViewHolder call overwrites itemView and itemCard with the newest inflated row,
     * and binding reads the card from the holder instead.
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
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_h_item, parent, false);
        itemCard = (OpenCardView) itemView.findViewById(R.id.item_openview);
        return new OpenPresenter.ViewHolder(itemView);
    }
    public void setSelect(boolean select) {
        this.mIsSelect = select;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int position) {
        VideoItemBean object = (VideoItemBean) getItem(position);
        OpenCardView itemCard = (OpenCardView) viewHolder.view;
        // A new listener replaces the old one on every bind. Gaining focus scales the card to 1.2
        // over 300 ms, and losing focus scales it back to 1.0.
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
        // Example: device name "cam1" and current 3 give the SD card path, then hgy/cam1/3.jpeg.
        // The SD card path is joined directly to "hgy" with no separator added here.
        String img_url = FileUtils.getSDCardPath()+"hgy"+File.separator+object.getDevice_name()+File.separator+object.getCurrent()+".jpeg";
        if(FileUtils.fileIsExists(img_url)) {
            String url = ImageDownloader.Scheme.FILE.wrap(img_url);
            Picasso.with(BaseApplication.getInstance())
                    .load(url)
                    .centerCrop()
                    .resize(140,140)
                    .into(iv_image);
        }else{
            Picasso.with(BaseApplication.getInstance())
                    .load("http:fadf/fasdf/890")
                    .error(R.drawable.movie)
                    .centerCrop()
                    .resize(100,100)
                    .into(iv_image);
        }

        TextView title_tv = (TextView) itemCard.findViewById(R.id.title_tv);
        // Titles count from 1, so current 0 shows as the prefix followed by 1.
        title_tv.setText("视频"+(object.getCurrent()+1));
    }
}
