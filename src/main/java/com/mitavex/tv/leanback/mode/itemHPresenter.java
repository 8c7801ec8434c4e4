/*
 * Presenter adding nothing to DefualtListPresenter, inheriting all its behavior.
 */
package com.mitavex.tv.leanback.mode;

public class itemHPresenter extends DefualtListPresenter {
}
