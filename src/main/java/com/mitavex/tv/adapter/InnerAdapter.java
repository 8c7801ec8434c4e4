/*
 * Feeds an endlessly scrolling RecyclerView of workers, each row showing the clock-in time, real
 * name, team name and head image. getItemCount reports Integer.MAX_VALUE, and onBindViewHolder
 * wraps positions by the list length captured at construction.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavex.tv.user.bean.Worker;
import com.mitavex.tv.utilsapp.LoadImageUtils;
import com.mitavex.tv.youpin.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class InnerAdapter  extends RecyclerView.Adapter<InnerAdapter.MarqueHolder>{
	private List<Worker> mData;
	private LayoutInflater mLayoutInflater;
	/**
	 * The list length at construction; positions wrap modulo this value even if the list changes
	 * later.
	 */
	private int size;
	public InnerAdapter(List<Worker> data, Context context) {
		this.mData = data;
		this.size = mData.size();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mLayoutInflater.inflate(R.layout.on_off_worklayout, parent, false);
		return new MarqueHolder(v);
	}

	@Override
	public void onBindViewHolder(MarqueHolder holder, int position) {
		// An empty list leaves rows unbound and keeps the modulo from dividing by zero.
		if (size == 0) {
			return;
		}


		// Skips the bind when the list has shrunk below the captured size. With size 5 and 3 items
		// left, position 8 maps to 3, which is out of range.
		if(position%size >= mData.size()){
			return;
		}
		Worker worker = mData.get(position%size);

        if(worker==null){
            Log.e("worker==null","COMEW");
            // The recycled row is emptied of its earlier worker.
            holder.inTime.setText("");
            holder.UserName.setText("");
            holder.teamName.setText("");
            // Cancelling the pending Picasso request stops an earlier load from filling the image
            // after it is cleared.
            Picasso.with(holder.headerImage.getContext()).cancelRequest(holder.headerImage);
            holder.headerImage.setImageDrawable(null);
            return;
        }
		long inTime = worker.getClock_in_time();
		// A clock-in time of 0 means none, and the time text is cleared.
		// Other times show as 24-hour "HH:mm" in the device's default time zone, e.g. "08:05".
		if (inTime!=0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(inTime);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			holder.inTime.setText(format.format(calendar.getTime()));
		}else{
			holder.inTime.setText("");
		}
		holder.UserName.setText(worker.getRealname());
		holder.teamName.setText(worker.getTeam_name());
		// getHead_image() is used without a null check, so each non-null worker needs a head image
		// object.
		String headUrl = worker.getHead_image().getImage_url();
		// A non-empty URL goes through LoadImageUtils with work_header as the failure image. A
		// null or empty URL shows work_header directly.
		if (!TextUtils.isEmpty(headUrl)) {
			LoadImageUtils.newInstance.setDisplay(holder.headerImage).setUrl(headUrl).setFail(R.drawable.work_header).load();
			Log.e("headUrl",headUrl);
		}else{
			holder.headerImage.setImageResource(R.drawable.work_header);
		}

	}

	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
	}
	static class MarqueHolder extends RecyclerView.ViewHolder {
		TextView teamName;
		TextView inTime;
		TextView UserName;
		ImageView headerImage;

		public MarqueHolder(View itemView) {
			super(itemView);
			teamName = (TextView)itemView.findViewById(R.id.tv_team_name);
			inTime = (TextView)itemView.findViewById(R.id.tv_intime);
			UserName = (TextView)itemView.findViewById(R.id.tv_username);
			headerImage=(ImageView)itemView.findViewById(R.id.iv_user_header);
		}
	}

}
