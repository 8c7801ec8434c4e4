/*
 * Serializable record of one sign-in or sign-out event for the sign-in page: the worker's photo
 * and avatar images, company, team and name, the event time, and a flag telling in from out. It
 * offers plain accessors and a toString that lists every field.
 */
package com.mitavex.tv.user;

import com.mitavex.tv.user.bean.Image;

import java.io.Serializable;

/**
 * 签到页上的内容
 *
 */
public class WorkerEntranceInfo implements Serializable {

    /**
     * 签到图
     */
    private Image clockin_photo;
    /**
     * 工人头像
     */
    private Image head_img;


    /**
     * 公司名称
     */
    private String company_name;
    /**
     * 班组名称
     */
    private String team_name;
    /**
     * 签到人的名称
     */
    private String realname;

    /*
     * 	签退时间&签到时间
     */
    private long clock_in_time;
    /*
     * 	签到还是签退 onduty_offduty_sign   0是签退,1是签到
     */
    private int onduty_offduty_sign;


    /**
     * Per the field note, 1 is sign-in and 0 is sign-out; this class stores any int without
     * checking it.
     */
    public int getOnduty_offduty_sign() {
        return onduty_offduty_sign;
    }

    public void setOnduty_offduty_sign(int onduty_offduty_sign) {
        this.onduty_offduty_sign = onduty_offduty_sign;
    }

    /**
     * Image objects are nested here, so Image must also be Serializable for this object to
     * serialize without a NotSerializableException.
     */
    public Image getClockin_photo() {
        return clockin_photo;
    }

    public void setClockin_photo(Image clockin_photo) {
        this.clockin_photo = clockin_photo;
    }

    public Image getHead_img() {
        return head_img;
    }

    public void setHead_img(Image head_img) {
        this.head_img = head_img;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /**
     * One field serves both sign-in and sign-out time; onduty_offduty_sign tells which one it is.
     */
    public long getClock_in_time() {
        return clock_in_time;
    }

    public void setClock_in_time(long clock_in_time) {
        this.clock_in_time = clock_in_time;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    @Override
    public String toString() {
        // Lists all seven fields, with the two images printed through their own toString and a
        // null field printed as null.
        return "WorkerEntranceInfo{" +
                "clockin_photo=" + clockin_photo +
                ", head_img=" + head_img +
                ", company_name='" + company_name + '\'' +
                ", team_name='" + team_name + '\'' +
                ", realname='" + realname + '\'' +
                ", clock_in_time=" + clock_in_time +
                ", onduty_offduty_sign=" + onduty_offduty_sign +
                '}';
    }
}
