/*
 * Serializable holder for one project's attendance totals together with the WorkerEntranceInfo of
 * a single worker, exposed through plain accessors.
 */
package com.mitavex.tv.user;

import java.io.Serializable;

/**
 * Because it is Serializable, the nested WorkerEntranceInfo must be Serializable as well, which it
 * is.
 */
public class EntranceInfo implements Serializable {
	/*
	 * 项目id
	 */
	private String project_id;

	/*
	 * 总参与人数
	 */
	private int total_clock_people;

	/*
	 * 	在线总数
	 */
	private int total_online_people;
	/*
	 * 	昨天考勤人数
	 */
	private int total_yd_clock_people;
	/*
	 * 	工人信息
	 */
	private WorkerEntranceInfo worker;

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public int getTotal_clock_people() {
		return total_clock_people;
	}

	public void setTotal_clock_people(int total_clock_people) {
		this.total_clock_people = total_clock_people;
	}

	public int getTotal_online_people() {
		return total_online_people;
	}

	public void setTotal_online_people(int total_online_people) {
		this.total_online_people = total_online_people;
	}

	public int getTotal_yd_clock_people() {
		return total_yd_clock_people;
	}
	public void setTotal_yd_clock_people(int total_yd_clock_people) {
		this.total_yd_clock_people = total_yd_clock_people;
	}

	/**
	 * Returns null until setWorker has been called.
	 */
	public WorkerEntranceInfo getWorker() {
		return worker;
	}

	public void setWorker(WorkerEntranceInfo worker) {
		this.worker = worker;
	}
}
