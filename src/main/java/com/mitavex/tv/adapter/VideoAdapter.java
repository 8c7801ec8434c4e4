/*
 * Backs a list of VideoListBean entries, one row per entry showing its device name. Each row's
 * clickable container shares the listener given to the constructor and holds its bean under the
 * R.string.temp tag key, so one handler can tell which entry was clicked by reading that tag.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavex.tv.user.bean.VideoListBean;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    private ArrayList<VideoListBean> movies;
    private Context context;
    private View.OnClickListener listener;


    public VideoAdapter(ArrayList<VideoListBean> mData, Context mContext,
                        View.OnClickListener listener) {
        this.movies = mData;
        this.context = mContext;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int i) {
        return movies.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so the view passed in is not reused.
        VideoListBean movieBean = movies.get(i);
        view = View.inflate(context, R.layout.item_video_layout, null);

        TextView title;
        LinearLayout mLinearLayout;
        mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        title = (TextView) view.findViewById(R.id.tv_title);
        mLinearLayout.setOnClickListener(listener);
        mLinearLayout.setTag(R.string.temp,movieBean);
        title.setText(movieBean.getDevice_name());
        return view;
    }
}
