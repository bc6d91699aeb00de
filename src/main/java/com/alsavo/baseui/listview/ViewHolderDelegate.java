/*
 * DataAdapter asks for a fresh holder whenever it has no recycled row view.
 */
package com.alsavo.baseui.listview;

public interface ViewHolderDelegate {

    ViewHolder getItemView();
}
