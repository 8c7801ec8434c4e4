package com.mitavex.tv.leanback.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the list screens: a title, its items and the presenter that shows them.
 */
public class ListRow {
    private final String mTitle;
    private final List<Object> mItems = new ArrayList<>();
    private OpenPresenter mOpenPresenter;

    public ListRow(String title) {
        this.mTitle = title;
    }

    public void addAll(List<?> items) {
        mItems.addAll(items);
    }

    public List<Object> getItems() {
        return mItems;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The presenter of the row's items; ItemListPresenter expects a DefualtListPresenter.
     */
    public void setOpenPresenter(OpenPresenter openPresenter) {
        this.mOpenPresenter = openPresenter;
    }

    public OpenPresenter getOpenPresenter() {
        return mOpenPresenter;
    }
}
