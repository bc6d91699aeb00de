/*
 * Holds the row data and binds each visible row. appendData fills the list and tells the ListView,
 * and getView reuses a row's ViewHolder through the view tag.
 */
package com.alsavo.baseui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are ViewHolders made by the delegate.
 */
public class DataAdapter extends BaseAdapter {
    private final ViewHolderDelegate delegate;
    private final List<Object> data = new ArrayList<>();

    public DataAdapter(ViewHolderDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * With clearFirst the list is replaced, for example by a filter result. Otherwise the new rows
     * are added at the end.
     */
    public void appendData(List<?> list, boolean clearFirst) {
        if (clearFirst) {
            data.clear();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item;
        // A new row stores its holder as the view tag. A recycled row gets that holder back and is
        // only rebound with setData.
        if (convertView == null) {
            item = delegate.getItemView();
            convertView = item.holder;
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }
        item.setData(position, getItem(position));
        return convertView;
    }
}
