/*
 * Describes one company: id, name, picture, head counts, its list of Team entries and a follow
 * flag, all through plain accessors.
 */
package com.mitavex.tv.user.bean;

import java.util.List;

public class Company {
    /*
     * 	企业id
     */
    private String company_id;
    /*
     * 企业名称
     */
    private String company_name;
    private Image company_picture;
    /*
     * 	总人数
     */
    private int total_people;
    /*
     * 	签到总人数
     */
    private int total_clock_people;
    /* 	在线总人数
     */
    private int total_online_people;
    /*
     * 	班组
     */
    private List<Team> teams;
    /*
     * 是否已关注
     */
    private int follow_status;

    /*
     * 	昨日签到人数
     */
    private int total_yd_clock_people;

    public int getTotal_yd_clock_people() {
        return total_yd_clock_people;
    }

    public void setTotal_yd_clock_people(int total_yd_clock_people) {
        this.total_yd_clock_people = total_yd_clock_people;
    }

    /**
     * follow_status is an int whose values are not defined in this class; it reads 0 until set.
     */
    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    /**
     * Explicit no-argument constructor, so an instance can be created empty and filled through the
     * setters.
     */
    public Company() {
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getTotal_people() {
        return total_people;
    }

    public void setTotal_people(int total_people) {
        this.total_people = total_people;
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

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this Company.
     */
    public List<Team> getTeams() {
        return teams;
    }

    /**
     * Keeps the caller's list reference as given; a null list is stored as null.
     */
    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public Image getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(Image company_picture) {
        this.company_picture = company_picture;
    }

    @Override
    public String toString() {
        // The text covers id, name, picture, the three counts total, clocked and online, and
        // teams; follow_status and total_yd_clock_people are not included.
        return "Company [company_id=" + company_id + ", company_name="
                + company_name + ", company_picture=" + company_picture
                + ", total_people=" + total_people + ", total_clock_people="
                + total_clock_people + ", total_online_people="
                + total_online_people + ", teams=" + teams + "]";
    }
}
