/*
 * Fills rows of the item_worklayout layout from a list of Worker records, one per position, with
 * name, team, clock-in time and head image. A ViewHolder stored as the row's tag keeps the four
 * child views, so recycled rows skip the lookups and only rebind. Head images that have a URL go
 * through LoadImageUtils, and rows without one get the work_header drawable set directly.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.mitavex.tv.user.bean.Worker;
import com.mitavex.tv.utilsapp.LoadImageUtils;
import com.mitavex.tv.youpin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WorkListAdapter extends BaseAdapter {

    Scroller scroller;
    private List<Worker> mData;
    private Context context;

    public WorkListAdapter(List<Worker> data, Context context) {
        this.mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list must hold no null entries, because each worker's fields are read without a
        // check.
        Worker mBean = mData.get(position);
        ViewHolder vh;
        // Only a null convertView leads to inflation; a view that is passed in must carry a
        // ViewHolder tag from an earlier call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_worklayout, null);
            vh = new ViewHolder();
            vh.teamName = (TextView) convertView.findViewById(R.id.tv_team_name);
            vh.inTime = (TextView) convertView.findViewById(R.id.tv_intime);
            vh.UserName = (TextView) convertView.findViewById(R.id.tv_username);
            vh.headerImage = (ImageView) convertView.findViewById(R.id.iv_user_header);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        long time = mBean.getClock_in_time();
        // Zero counts as no clock-in, and the time field is cleared. Otherwise millis become
        // local HH:mm, e.g. 08:45.
        if (time != 0) {
            Calendar inTime = Calendar.getInstance();
            inTime.setTimeInMillis(time);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            vh.inTime.setText(format.format(inTime.getTime()));
        } else {
            vh.inTime.setText("");
        }
        vh.UserName.setText(mBean.getRealname());
        vh.teamName.setText(mBean.getTeam_name());
        String mHeaderUrl = mBean.getHead_image().getImage_url();
        if (!TextUtils.isEmpty(mHeaderUrl)) {
            // LoadImageUtils is set up through chained setters for the target view, the URL and
            // the failure drawable, and load() starts the request; the URL is also logged.
            LoadImageUtils.newInstance.setDisplay(vh.headerImage).setUrl(mHeaderUrl).setFail(R.drawable.work_header).load();
            Log.e("headUrl", mHeaderUrl);
        } else {
            // Setting the image here also replaces whatever a recycled row showed for its previous
            // worker.
            vh.headerImage.setImageResource(R.drawable.work_header);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView inTime;
        TextView teamName;
        TextView UserName;
        ImageView headerImage;
    }
}
