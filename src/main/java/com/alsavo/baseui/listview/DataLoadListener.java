package com.alsavo.baseui.listview;

/**
 * Loads the data of a list; T is the list layout that asks.
 */
public interface DataLoadListener<T> {

    /**
     * Called on whichever thread calls ListViewLayout.onRefresh.
     */
    void onDataLoad(T listLayout);
}
