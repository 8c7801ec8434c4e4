package com.mitavex.tv.activity;

/**
 * Row titles of the list screens. Each screen builds one row per entry and every row holds the
 * whole list, so there is one entry.
 */
public class LeanbackTestData {
    public static final String[] MOVIE_CATEGORY = {"项目"};
}
