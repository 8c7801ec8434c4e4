/*
 * Holds one worker's head image, team name, real name, sign-in time and user id, with accessors
 * for every field except the id.
 */
package com.mitavex.tv.user.bean;

public class Worker {
    /*
     * 	工人头像
     */
    private Image head_image;

    /*
     * 	班组名称
     */
    private String team_name;

    /*
     * 	工人名称
     */
    private String realname;

    /*
     * 	签到时间
     */
    private long clock_in_time;
    /*
     * 	用户id
     */
    private int user_id;

    public Image getHead_image() {
        return head_image;
    }

    public void setHead_image(Image head_image) {
        this.head_image = head_image;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Stored as a long and returned unchanged; this class fixes no unit for it.
     */
    public long getClock_in_time() {
        return clock_in_time;
    }

    public void setClock_in_time(long clock_in_time) {
        this.clock_in_time = clock_in_time;
    }

    @Override
    public String toString() {
        // user_id has no getter or setter here, yet it is printed first; clock_in_time is printed
        // inside quotes like a string.
        return "Worker{" +
                "user_id=" + user_id +
                ", head_image=" + head_image +
                ", team_name='" + team_name + '\'' +
                ", realname='" + realname + '\'' +
                ", clock_in_time='" + clock_in_time + '\'' +
                '}';
    }
}
