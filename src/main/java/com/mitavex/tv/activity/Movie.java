/*
 * Holds an int resource value and a movie title, both set once in the constructor and read through
 * getters.
 */
package com.mitavex.tv.activity;

public class Movie {
    private int mRes;
    /**
     * 电影的名字
     */
    private String mTitle;


    public Movie(int mRes, String mTitle) {
        this.mRes = mRes;
        this.mTitle = mTitle;
    }

    public int getRes() {
        return mRes;
    }

    public String getTitle() {
        return mTitle;
    }

}
