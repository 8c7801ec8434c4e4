/*
 * Presents companies as groups and their teams as children for an ExpandableListView, with today
 * and yesterday counts on both levels. Group and child views are inflated fresh on every call and
 * convertView is ignored. The methods for combined ids, emptiness and observers return fixed
 * values or do nothing.
 */
package com.mitavex.tv.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.mitavex.tv.user.bean.Company;
import com.mitavex.tv.user.bean.Team;
import com.mitavex.tv.youpin.R;

import java.util.List;

public class MyExpandableListAdapter implements ExpandableListAdapter {
	private List<Company> mCompanys;
	private String TODAY_WORD = "今日： ";
	private String YES_DAY = "昨日： ";
	private Context con;

	public MyExpandableListAdapter(Context context, List<Company> data) {

		con = context;
		mCompanys = data;
	}

	@Override
	public int getGroupCount() {

		return mCompanys.size();
	}

	/**
	 * A null or empty team list counts as zero children, so that company shows only its header.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		List<Team> childrens = mCompanys.get(groupPosition).getTeams();
		if (childrens != null && childrens.size() > 0) {
			return childrens.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mCompanys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the company has no teams, the same case in which getChildrenCount
		// reports 0.
		List<Team> childrens = mCompanys.get(groupPosition).getTeams();
		if (childrens != null && childrens.size() > 0) {
			return childrens.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * Ids are plain positions: group 2 has id 2, and every group's first child has id 0.
	 */
	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Company company = (Company) getGroup(groupPosition);
		// Header views are made unfocusable, and convertView is never reused, so each call
		// inflates a new view.
		View headView = View.inflate(con, R.layout.list_header, null);
		headView.setFocusable(false);
		TextView companyName = (TextView) headView.findViewById(R.id.company_name);
		TextView today = (TextView) headView.findViewById(R.id.tv_tody);
		TextView yestoday = (TextView) headView.findViewById(R.id.tv_yestody);
		companyName.setText(company.getCompany_name());
		today.setText(TODAY_WORD + company.getTotal_online_people());
		yestoday.setText(YES_DAY + company.getTotal_yd_clock_people());
		return headView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, final View convertView,
			final ViewGroup parent) {
		// Child rows are likewise freshly inflated and unfocusable.
		final View childView = View.inflate(con, R.layout.list_child, null);
		childView.setFocusable(false);
		TextView teamName = (TextView) childView.findViewById(R.id.team_name);
		TextView today = (TextView) childView.findViewById(R.id.team_today);
		TextView yesday = (TextView) childView.findViewById(R.id.team_yesday);
		Team team = (Team) getChild(groupPosition, childPosition);
		teamName.setText(team.getTeam_name());
		today.setText(TODAY_WORD + team.getTotal_online_people());
		yesday.setText(YES_DAY + team.getTotal_yd_clock_people());
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}

	/**
	 * Fixed to false even when there are no companies.
	 */
	@Override
	public boolean isEmpty() {

		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	/**
	 * Both combined-id methods return 0 for every input.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {

		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {

		return 0;
	}

	/**
	 * Observers are neither stored nor called, so this adapter sends no data-change notifications.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

}
