/*
 * Turns a list of Worker records into clock-in rows, each showing name, team, clock-in time and a
 * head image. Rows are recycled: a layout is inflated only when no view is passed, and its child
 * views are kept in a ViewHolder stored as the view's tag, so later calls skip the lookups. Every
 * field is rewritten on each call, so a reused row keeps nothing from the worker it showed before.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.user.bean.Worker;
import com.mitavex.tv.youpin.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WorkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Worker> mData;

    public WorkAdapter(ArrayList<Worker> mData, Context mContext) {
        this.context = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Null means there is no row to recycle; otherwise the view came from this adapter and its
        // tag holds a ViewHolder.
        if (view == null) {
            view = View.inflate(context, R.layout.on_off_worklayout, null);
            viewHolder = new ViewHolder();
            viewHolder.teamName = (TextView) view.findViewById(R.id.tv_team_name);
            viewHolder.inTime = (TextView) view.findViewById(R.id.tv_intime);
            viewHolder.UserName = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.headerImage = (ImageView) view.findViewById(R.id.iv_user_header);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Worker mBean = mData.get(i);
        long time = mBean.getClock_in_time();
        // Zero counts as no clock-in, and the time field is cleared. Millis are shown as local
        // hours and minutes, e.g. 09:05.
        if (time != 0) {
            Calendar inTime = Calendar.getInstance();
            inTime.setTimeInMillis(time);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            viewHolder.inTime.setText(format.format(inTime.getTime()));
        } else {
            viewHolder.inTime.setText("");
        }
        viewHolder.UserName.setText(mBean.getRealname());
        viewHolder.teamName.setText(mBean.getTeam_name());
        // getHead_image() must not return null for any worker, because its URL is read without a
        // check.
        String mHeaderUrl = mBean.getHead_image().getImage_url();
        // Picasso loads the head image off the main thread, center-cropped to 90 by 140 pixels;
        // with no URL, a fixed address is requested at 90 by 240 with work_header as its error
        // drawable.
        if (!TextUtils.isEmpty(mHeaderUrl))
            Picasso.with(BaseApplication.getInstance()).load(mHeaderUrl).centerCrop().resize(90, 140).into(viewHolder.headerImage);
        else
            Picasso.with(BaseApplication.getInstance()).load("http:fadf/fasdf/890").error(R.drawable.work_header).centerCrop().resize(90, 240).into(viewHolder.headerImage);
        Log.e("adater", "come adater");
        return view;
    }

    static class ViewHolder {
        TextView inTime;
        TextView teamName;
        TextView UserName;
        ImageView headerImage;
    }
}
