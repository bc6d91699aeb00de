/*
 * Builds and binds one tile of the more page. The constructor picks a layout from
 * DDConfig.menu.more.style, injects its views, sizes the root from getItemWidth and layoutWHScale,
 * aligns the content and sizes the icon and the icon-to-text spacer. It also wires a click that
 * passes the module to DDMainActivity1.openAction outside preview mode. setData then fills name,
 * colours, background and icon for whichever DDModule it receives. The static getItemWidth and
 * getModuleRows derive tile width and row count from the same config.
 */
package com.alsavo.app.mainui1;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;

public class MoreItemView extends ViewHolder {
	/**
	 * Compared against eachLineCount and itemGravity from the config.
	 */
	public final int SINGLE_COLUMN = 1;
	public final int GRAVITY_LEFT = 0;
	public final int GRAVITY_CENTER = 1;
	public final int GRAVITY_RIGHT = 2;
	@InjectByName
	private LinearLayout root_view;
	@InjectByName
	private ImageView iv_icon;
	@InjectByName
	private TextView tv_name;
	@InjectByName
	private View divider;

	private DDModule module;
	private Context context;

	public MoreItemView(Context context, DDModule module) {
		this.context = context;
		this.module = module;
		// Style values outside 0 to 5 keep this first layout.
		int menuLayoutId = R.layout.m1_more_item_1;
		switch (DDConfig.menu.more.style) {
		case 0:
			menuLayoutId = R.layout.m1_more_item_1;
			break;
		case 1:
			menuLayoutId = R.layout.m1_more_item_2;
			break;
		case 2:
			menuLayoutId = R.layout.m1_more_item_3;
			break;
		case 3:
			menuLayoutId = R.layout.m1_more_item_4;
			break;
		case 4:
			menuLayoutId = R.layout.m1_more_item_5;
			break;
		case 5:
			menuLayoutId = R.layout.m1_more_item_6;
			break;
		}
		holder = DDUIApplication.getView(context, menuLayoutId);
		Injection.init(this, holder);

		// root_view's parent must be a LinearLayout in every item layout, or this cast fails.
		// Height follows width by layoutWHScale and is truncated: a width of 150 and a scale of
		// 0.8 give 120.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root_view.getLayoutParams();
		lp.width = getItemWidth();
		lp.height = (int) (lp.width * DDConfig.menu.more.layoutWHScale);
		root_view.setLayoutParams(lp);

		// Only a single-column list honours itemGravity, padding the side the content is pushed
		// to; itemGravity values other than 1 and 2 fall to the left. Multi-column tiles are
		// always centred.
		if (DDConfig.menu.more.eachLineCount == SINGLE_COLUMN) {
			if (DDConfig.menu.more.itemGravity == GRAVITY_CENTER) {
				root_view.setGravity(Gravity.CENTER);
			} else if (DDConfig.menu.more.itemGravity == GRAVITY_RIGHT) {
				root_view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				root_view.setPadding(0, 0, DDScreenUtils.to320(DDConfig.menu.more.padding), 0);
			} else {
				root_view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				root_view.setPadding(DDScreenUtils.to320(DDConfig.menu.more.padding), 0, 0, 0);
			}
		} else {
			root_view.setGravity(Gravity.CENTER);
		}
		// setData later applies DDConfig.menu.more.textSize, which wins whenever it runs after
		// construction, as it does in MoreFragment1.
		tv_name.setTextSize(DDUtil.parseInt(DDConfig.menu.textSize));
		// The icon height is capped at the tile height: a tile 120 tall with a scaled configured
		// height of 150 gets a 120 icon.
		int iconHeight = lp.height >= DDScreenUtils.to320(DDConfig.menu.more.height) ? DDScreenUtils.to320(DDConfig.menu.more.height) : lp.height;
		if (iv_icon != null) {
			LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(DDScreenUtils.to320(DDConfig.menu.more.width), iconHeight);
			iv_icon.setLayoutParams(lpIcon);
		}
		int margin = DDScreenUtils.to320(DDConfig.menu.more.iconTextSpace);
		// The spacer takes the iconTextSpace size only when the icon and the text both show;
		// otherwise it keeps the size from the layout.
		if (iv_icon != null && iv_icon.getVisibility() == View.VISIBLE && tv_name.getVisibility() == View.VISIBLE) {
			divider.setLayoutParams(new LinearLayout.LayoutParams(margin, margin));
		}

		root_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// context must be a DDMainActivity1 for the cast below to succeed.
				if (!DDUIApplication.isPreview()) {
					((DDMainActivity1) context).openAction(module);
				}
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		DDModule bean = (DDModule) data;
		tv_name.setText(bean.name);
		tv_name.setTextColor(bean.getTextColor());
		tv_name.setTextSize(DDConfig.menu.more.textSize);
		root_view.setBackgroundDrawable(bean.getBackgroundColor());
		if (iv_icon != null) {
			iv_icon.setImageDrawable(bean.getIconDrawable(DDUIApplication.getApp()));
		}
	}

	// 计算更多界面每个事件项的宽度
	public static int getItemWidth() {
		int menuEachLineCount = DDConfig.menu.more.eachLineCount;
		int itemWidth = 0;
		// A count of 1 or less, including 0, uses the whole width between the margins. Example for
		// the multi-column branch: screen width 720, scaled margins of 20 each, three columns and
		// a scaled divider of 2 give (680 - 4) / 3 = 225, with integer division dropping the
		// remainder.
		if (menuEachLineCount > 1) {
			int menuDividerSpace = DDScreenUtils.to320(DDConfig.menu.more.divider != null ? DDConfig.menu.more.divider.height : 0);
			// 平均宽度等于减去左右两边的边界的宽度
			int spaceWidth = DDScreenUtils.WIDTH - DDScreenUtils.to320(DDConfig.menu.more.marginLeft) - DDScreenUtils.to320(DDConfig.menu.more.marginRight);
			// 条目实现的宽度为平均宽度减去每条的线的宽度，之后再除以显示的列数
			itemWidth = (spaceWidth - (menuEachLineCount - 1) * menuDividerSpace) / menuEachLineCount;
		} else {
			itemWidth = DDScreenUtils.WIDTH - DDScreenUtils.to320(DDConfig.menu.more.marginLeft) - DDScreenUtils.to320(DDConfig.menu.more.marginRight);
		}
		return itemWidth;
	}

	// 获取显示的条目大小根据每一个的行数
	public static int getModuleRows() {
		int rows = 0;
		// 4 is the number of modules kept on the main screen, matching the subList offset in
		// MoreFragment1.
		int mainModuleCount = 4;
		int otherModuleCount = DDConfig.moduleList.size() - mainModuleCount;
		// Rounds up: eleven modules leave seven, and three per line give 2 rows plus 1 for the
		// remainder, so 3 rows.
		int residu = otherModuleCount % DDConfig.menu.more.eachLineCount;
		if (residu == 0) {
			rows = otherModuleCount / DDConfig.menu.more.eachLineCount;
		} else {
			rows = otherModuleCount / DDConfig.menu.more.eachLineCount + 1;
		}
		return rows;
	}
}
