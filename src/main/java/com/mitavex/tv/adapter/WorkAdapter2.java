/*
 * Shows the same clock-in rows as WorkAdapter over Worker records, with one added case: a null
 * entry in the list yields a blank row instead of failing. Rows are recycled through a ViewHolder
 * kept as the view's tag. Each call either fills every field from the worker or clears every
 * field, so a reused row never keeps data from the worker it showed before.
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

public class WorkAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Worker> mData;

    public WorkAdapter2(ArrayList<Worker> mData, Context mContext) {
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
        // Ids equal positions, so they stay stable only while the list is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The layout is inflated and its children are looked up once; when a view is reused, the
        // holder comes back from its tag.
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
        // A null entry is logged, and the row is returned emptied of an earlier worker.
        if (mBean == null) {
            Log.e("worker==null", "COMEW");
            viewHolder.inTime.setText("");
            viewHolder.UserName.setText("");
            viewHolder.teamName.setText("");
            // Cancelling first stops a Picasso load still pending for the earlier worker from
            // landing in this image after it is cleared.
            Picasso.with(BaseApplication.getInstance()).cancelRequest(viewHolder.headerImage);
            viewHolder.headerImage.setImageDrawable(null);
        } else {
            long time = mBean.getClock_in_time();
            // Zero counts as no clock-in, and the time field is cleared. Otherwise millis are
            // shown as local HH:mm, e.g. 14:30.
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
            // A non-null worker must also have a non-null head image, since its URL is read
            // directly.
            String mHeaderUrl = mBean.getHead_image().getImage_url();
            // Picasso resizes to 90 by 140 and then center-crops; an empty URL instead requests a
            // fixed address at 90 by 240, with work_header as the error drawable.
            if (!TextUtils.isEmpty(mHeaderUrl))
                Picasso.with(BaseApplication.getInstance()).load(mHeaderUrl).centerCrop().resize(90, 140).into(viewHolder.headerImage);
            else
                Picasso.with(BaseApplication.getInstance()).load("http:fadf/fasdf/890").error(R.drawable.work_header).centerCrop().resize(90, 240).into(viewHolder.headerImage);
            Log.e("adater2", "come adater");
        }
        return view;
    }

    static class ViewHolder {
        TextView inTime;
        TextView teamName;
        TextView UserName;
        ImageView headerImage;
    }
}
