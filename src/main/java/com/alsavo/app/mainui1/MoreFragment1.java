/*
 * Shows the main-screen modules beyond the first four as a grid of tiles. getContentView inflates
 * the layout, lets Injection fill the annotated view fields, copies the module slice into
 * moduleItems and hands an anonymous adapter to DDCustomGridLayout. It also sets the grid's
 * columns, margins, divider and background from DDConfig.menu.more. The grid pulls each tile
 * through getView, which gets a holder from getItemViewHolder and binds the module with setData.
 * Both read the same moduleItems, so getCount and the indices passed in stay in step.
 */
package com.alsavo.app.mainui1;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alsavo.baseui.base.DDBaseModuleFragment;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCustomGridLayout;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.DONUT)
public class MoreFragment1 extends DDBaseModuleFragment {
	@InjectByName
	private ScrollView scrollview;
	@InjectByName
	private LinearLayout home_layout;
	@InjectByName
	private DDCustomGridLayout mainui1_list_view;
	private List<DDModule> moduleItems = new ArrayList<>();
	private DDCustomGridLayout.GridLayoutAdapter adapter;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.m1_more_layout, null);
		// Fills the @InjectByName fields from contentView; every use of mainui1_list_view and
		// scrollview below depends on this running first.
		Injection.init(this, contentView);
		// Only modules after the first four are listed here; with four or fewer, moduleItems stays
		// empty.
		if (DDConfig.getMainShowModuleList(DDConfig.moduleList) != null && DDConfig.getMainShowModuleList(DDConfig.moduleList).size() > 4) {
			// Example: seven configured modules give indices 4 to 6, so the grid shows three
			// tiles.
			moduleItems = DDConfig.getMainShowModuleList(DDConfig.moduleList).subList(4, DDConfig.getMainShowModuleList(DDConfig.moduleList).size());
		}
		adapter = new DDCustomGridLayout.GridLayoutAdapter() {

			@Override
			public View getView(ViewGroup parent, int index) {
				DDModule itemData = moduleItems.get(index);
				ViewHolder item = getItemViewHolder(parent, index);
				item.setData(0, itemData);
				item.holder.setTag(item);
				return item.holder;
			}

			@Override
			public int getCount() {
				return moduleItems.size();
			}
		};

		// A configured count of 0 falls back to two columns.
		int columnsCount = DDConfig.menu.more.eachLineCount == 0 ? 2 : DDConfig.menu.more.eachLineCount;
		mainui1_list_view.setColumnsCount(columnsCount);
		int dividerWidth = DDScreenUtils.to320(DDConfig.menu.more.divider != null ? DDConfig.menu.more.divider.height : 0f);
		LinearLayout.LayoutParams mainListViewParam = (LinearLayout.LayoutParams) mainui1_list_view.getLayoutParams();
		// The bottom margin adds uiPaddingBottom to marginBottom before scaling, so both spaces
		// sit under the grid.
		mainListViewParam.setMargins(DDScreenUtils.to320(DDConfig.menu.more.marginLeft), DDScreenUtils.to320(DDConfig.menu.more.marginTop), DDScreenUtils.to320(DDConfig.menu.more.marginRight), DDScreenUtils.to320(DDConfig.menu.more.marginBottom + DDConfig.menu.more.uiPaddingBottom));
		mainui1_list_view.setLayoutParams(mainListViewParam);
		mainui1_list_view.setDividerHeight(dividerWidth);
		mainui1_list_view.setDividerStyle(1);
		if (DDConfig.menu.more.divider != null && DDConfig.menu.more.divider.bg != null) {
			mainui1_list_view.setDividerColor(DDConfig.menu.more.divider.bg.getColor());
		}
		scrollview.setBackgroundColor(DDConfig.menu.more.uiBg.getColor());
		mainui1_list_view.setGridAdapter(adapter);
		return contentView;
	}

	/**
	 * Reuses the holder stored as the tag of the grid's existing child at the same index, so
	 * repeated layout passes don't rebuild views. Otherwise it builds a MoreItemView for that
	 * module and tags its root. The holder is made visible either way.
	 */
	private ViewHolder getItemViewHolder(ViewGroup parent, int index) {
		ViewHolder item = null;
		int count = parent.getChildCount();
		if (count > index) {
			View view = parent.getChildAt(index);
			Object tag = view.getTag();
			if (tag != null && tag instanceof ViewHolder) {
				item = (ViewHolder) tag;
			}
		}
		if (item == null) {
			item = new MoreItemView(getActivity(), moduleItems.get(index));
			item.holder.setTag(item);
		}
		item.holder.setVisibility(View.VISIBLE);
		return item;
	}
}
