/*
 * Serializable description of one team: id, name, head counts, a follow flag and an isCheck int,
 * with plain accessors.
 */
package com.mitavex.tv.user.bean;

import java.io.Serializable;

public class Team implements Serializable {
    /*
     * 	是否已关注
     */
    private int follow_status;
    /**
     * A fixed serialVersionUID keeps serialized Team data readable after compatible class changes;
     * changing the number makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -7620435178027228252L;
    private String team_id;
    private String team_name;
    /*
     * 	总人数
     */
    private int total_people;
    /*
     * 	昨日签到人数
     */
    private int total_yd_clock_people;
    /* 在线总人数
     */
    private int total_online_people;



    /**
     * Int flag that is stored and returned as given; this class attaches no rule to its values.
     */
    private int isCheck;

    /**
     * Explicit no-argument constructor for building an empty Team and filling it through the
     * setters.
     */
    public Team() {
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getTotal_people() {
        return total_people;
    }

    public void setTotal_people(int total_people) {
        this.total_people = total_people;
    }

    public int getTotal_yd_clock_people() {
        return total_yd_clock_people;
    }

    public void setTotal_yd_clock_people(int total_yd_clock_people) {
        this.total_yd_clock_people = total_yd_clock_people;
    }

    public int getTotal_online_people() {
        return total_online_people;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setTotal_online_people(int total_online_people) {
        this.total_online_people = total_online_people;
    }

    @Override
    public String toString() {
        // The text covers id, name, the three counts and isCheck, but not follow_status.
        return "Team [team_id=" + team_id + ", team_name=" + team_name
                + ", total_people=" + total_people + ", total_yd_clock_people="
                + total_yd_clock_people + ", total_online_people="
                + total_online_people + ", isCheck=" + isCheck + "]";
    }


}
