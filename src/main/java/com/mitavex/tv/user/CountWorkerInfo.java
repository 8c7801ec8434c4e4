/*
 * Holds three attendance counts with plain getters and setters and a toString that prints all
 * three.
 */
package com.mitavex.tv.user;

/**
 * Each count is an int and reads 0 until its setter is called; no range is enforced.
 */
public class CountWorkerInfo {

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

    @Override
    public String toString() {
        // Output form: CountWorkerInfo{total_clock_people=5, total_online_people=3,
        // total_yd_clock_people=4} for counts 5, 3 and 4.
        return "CountWorkerInfo{" +
                "total_clock_people=" + total_clock_people +
                ", total_online_people=" + total_online_people +
                ", total_yd_clock_people=" + total_yd_clock_people +
                '}';
    }
}
