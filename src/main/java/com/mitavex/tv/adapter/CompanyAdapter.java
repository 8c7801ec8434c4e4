/*
 * Feeds an endlessly looping RecyclerView of companies. Each row shows a company's name, its today
 * and yesterday counts, and a nested list of its teams built by ChildAdapter. getItemCount reports
 * Integer.MAX_VALUE, and onBindViewHolder maps each position back into the list by modulo, so the
 * rows repeat in order. Each bind creates a fresh ChildAdapter for that company's teams.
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

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MarqueHolder> {
	private List<Company> mCompanys;
	/**
	 * The list length is captured once in the constructor, and the empty check and the modulo wrap
	 * use this value, not the list's current size.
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
	public CompanyAdapter(List<Company> data, Context context) {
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
		// An empty list leaves the row unbound, which also keeps the modulo below from dividing by
		// zero.
		if (size == 0) {
			return;
		}
		// Example: with 3 companies, position 7 maps to 7 % 3 = 1, so the second company is shown.
		Company company = mCompanys.get(position % size);

        if(company == null){
            return;
        }
		holder.companyName.setText(company.getCompany_name());
		holder.today.setText(TODAY_WORD + company.getTotal_online_people());
		holder.yestoday.setText(YES_DAY + company.getTotal_yd_clock_people());
		// The team list is rebuilt on every bind because a recycled holder may last have shown
		// another company.
		ChildAdapter adapter = new ChildAdapter(con, company.getTeams());
		holder.mListView.setAdapter(adapter);
	}

	/**
	 * 返回最大的整数，无论数据有多少条，数据都显得循环滚动。
	 */
	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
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
	 * Lists one company's teams, one row per team, using the same today and yesterday prefixes as
	 * the company row.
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
			// Rows are recycled through the ViewHolder stored in the view's tag. A null team
			// leaves the recycled row's previous texts in place.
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
