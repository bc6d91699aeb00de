package com.alsavo.baseui.listview;

import android.content.Context;
import android.view.View;

/**
 * One item of a list or grid: holder is its view, setData shows a row of data in it.
 */
public abstract class ViewHolder {
    public Context mContext;
    /**
     * Subclasses set both in their constructor. DataAdapter uses holder as the row view.
     */
    public View holder;

    public abstract void setData(int position, Object data);
}
