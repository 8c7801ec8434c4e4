/*
 * Feeds a finite RecyclerView with one row per company, showing the company's name, today and
 * yesterday counts and a nested team list from ChildAdapter. getItemCount returns the list length
 * captured at construction, and onBindViewHolder reads the position directly with no wrapping. A
 * fresh ChildAdapter is built on each bind.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavex.tv.user.bean.Company;
import com.mitavex.tv.user.bean.Team;
import com.mitavex.tv.widget.CustomListView;
import com.mitavex.tv.youpin.R;

import java.util.List;

public class CompanyAdapterTow extends RecyclerView.Adapter<CompanyAdapterTow.MarqueHolder> {
	private List<Company> mCompanys;
	/**
	 * Read once in the constructor and used as the row count. Items added to the list later are
	 * not counted, because nothing here updates this value.
	 */
	private int size;
	private LayoutInflater mLayoutInflater;
	private String TODAY_WORD = "今日： ";
	private String YES_DAY = "昨日： ";
	private Context con;

	/**
	 * @param data   适配的数据
	 * @param context
	 */
	public CompanyAdapterTow(List<Company> data, Context context) {
		this.con = context;
		this.mCompanys = data;
		this.size = mCompanys.size();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public MarqueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mLayoutInflater.inflate(R.layout.item_company_recycleview, parent, false);
		return new MarqueHolder(v);
	}

	@Override
	public void onBindViewHolder(MarqueHolder holder, int position) {
		// With no companies getItemCount is 0, so this return only guards a bind that arrives
		// anyway.
		if (size == 0) {
			return;
		}
		// Positions map one to one: position 2 binds the third company.
		Company company = mCompanys.get(position );

        // A null entry leaves the row showing whatever the recycled holder last displayed.
        if(company == null){
            return;
        }
		holder.companyName.setText(company.getCompany_name());
		holder.today.setText(TODAY_WORD + company.getTotal_online_people());
		holder.yestoday.setText(YES_DAY + company.getTotal_yd_clock_people());

		// Rebuilt on each bind so a recycled holder's nested list matches the company now shown.
		ChildAdapter adapter = new ChildAdapter(con, company.getTeams());
		holder.mListView.setAdapter(adapter);
	}

	@Override
	public int getItemCount() {
		return size;
	}

	static class MarqueHolder extends RecyclerView.ViewHolder {
		TextView companyName;
		TextView today;
		TextView yestoday;
		CustomListView mListView;

		public MarqueHolder(View itemView) {
			super(itemView);
			companyName = (TextView)itemView.findViewById(R.id.company_name_recleview);
			today = (TextView)itemView.findViewById(R.id.tv_tody_recleview);
			yestoday = (TextView)itemView.findViewById(R.id.tv_yestody_recleview);
			mListView = (CustomListView)itemView.findViewById(R.id.lv_child_company);
		}
	}

	/**
	 * Adapts one company's team list for the nested CustomListView, one row per team.
	 */
	class ChildAdapter extends BaseAdapter {
		private Context context;
		private List<Team> teams;

		public ChildAdapter(Context context, List<Team> teams) {
			this.context = context;
			this.teams = teams;
		}

		@Override
		public int getCount() {
			return teams.size();
		}

		@Override
		public Object getItem(int position) {
			return teams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and its tagged ViewHolder when one is given, and a null team
			// skips the text updates.
			Team team = teams.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_child, null);
				holder = new ViewHolder();
				holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
				holder.today = (TextView) convertView.findViewById(R.id.team_today);
				holder.yesday = (TextView) convertView.findViewById(R.id.team_yesday);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (team != null) {
				holder.teamName.setText(team.getTeam_name());
				holder.today.setText(TODAY_WORD + team.getTotal_online_people());
				holder.yesday.setText(YES_DAY + team.getTotal_yd_clock_people());
			}
			return convertView;
		}

		class ViewHolder {
			TextView teamName;
			TextView today;
			TextView yesday;

		}
	}


}
