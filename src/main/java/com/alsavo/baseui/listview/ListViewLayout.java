/*
 * Fills itself with a ListView that callers reach through getListView.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A layout holding a ListView; onRefresh asks its DataLoadListener to load the list again.
 */
public class ListViewLayout extends FrameLayout {
    private final ListView listView;
    private DataLoadListener<ListViewLayout> listener;

    public ListViewLayout(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setDataLoadListener(DataLoadListener<ListViewLayout> listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener at once on the calling thread, so setDataLoadListener must come first.
     * Whether the load runs asynchronously is up to the listener.
     */
    public void onRefresh() {
        listener.onDataLoad(this);
    }
}
