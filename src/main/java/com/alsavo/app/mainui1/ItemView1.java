/*
 * Builds the view for one nav-bar tab from a DDModule, picking one of four item layouts by
 * DDConfig.menu.tabType and iconTextPosition, then styling and sizing it from DDConfig.menu.
 * Injection.init fills the @InjectByName fields from the inflated holder, and each case uses only
 * the fields its layout supplies. MenuFragment1.getItemView takes holder and adds the click
 * handling.
 */
package com.alsavo.app.mainui1;

import android.content.Context;
import android.graphics.Color;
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

public class ItemView1 extends ViewHolder {

    @InjectByName
    private LinearLayout root_view;
    @InjectByName
    private View divider;
    @InjectByName
    private ImageView iv_icon;
    @InjectByName
    private TextView tv_engname;
    @InjectByName
    private TextView tv_name;

    private DDModule mModule;

    public ItemView1(Context context, DDModule module) {
        mContext = context;
        mModule = module;
        // A null or non-numeric tabType falls back to 0, since Integer.parseInt throws
        // NumberFormatException for both.
        int tabType = 0;
        try {
            tabType = Integer.parseInt(DDConfig.menu.tabType);
        } catch (NumberFormatException e) {
        }
        switch (tabType) {
        case 0:
            holder = DDUIApplication.getView(mContext, R.layout.m1_menu_item_1);
            Injection.init(this, holder);
            tv_name.setText(mModule.name);
            tv_engname.setText(mModule.eName);
            // The English name is 2 smaller than the configured size: textSize "14" gives 12 here,
            // while initTextIcon sets the name to 14.
            tv_engname.setTextSize(DDUtil.parseInt(DDConfig.menu.textSize) - 2);
            initTextIcon(module);
            break;
        case 1:
            holder = DDUIApplication.getView(mContext, R.layout.m1_menu_item_2);
            Injection.init(this, holder);
            // Icon-only tab: the icon is centered and sized from the module's iconWidth and
            // iconHeight through to320.
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_icon.setImageDrawable(mModule.getIconDrawable(DDUIApplication.getApp()));
            LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
            iconLp.gravity = Gravity.CENTER;
            iconLp.height = DDScreenUtils.to320(mModule.iconHeight);
            iconLp.width = DDScreenUtils.to320(mModule.iconWidth);
            iv_icon.setLayoutParams(iconLp);
            break;
        case 2:
            // Icon with text: iconTextPosition 1 selects m1_menu_item_3, any other value
            // m1_menu_item_4.
            if (DDConfig.menu.iconTextPosition == 1) {
                holder = DDUIApplication.getView(mContext, R.layout.m1_menu_item_3);
            } else {
                holder = DDUIApplication.getView(mContext, R.layout.m1_menu_item_4);
            }
            Injection.init(this, holder);
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_icon.setImageDrawable(mModule.getIconDrawable(DDUIApplication.getApp()));
            tv_name.setText(mModule.name);
            initTextIcon(module);
            break;
        default:
            break;
        }
        // Width 0 with weight 1 shares a horizontal LinearLayout equally; MenuFragment1 adds the
        // holder with its own LayoutParams, which take the place of these.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DDScreenUtils.to320(DDConfig.menu.tabHeight));
        lp.weight = 1;
        holder.setLayoutParams(lp);
        // Parsed like tabType; only 1 uses the TabMenuConfig background, and anything else,
        // unparsable text included, leaves the tab transparent.
        int tabedType = 0;
        try {
            tabedType = Integer.parseInt(DDConfig.menu.tabedType);
        } catch (NumberFormatException e) {
        }
        if (tabedType == 1) {
            holder.setBackgroundDrawable(TabMenuConfig.getTabedBg());
        } else {
            holder.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shared styling for tabType 0 and 2: name visibility, text size and color, and the divider
     * height taken from iconTextSpace.
     */
    private void initTextIcon(DDModule module) {
        if (DDConfig.menu.textIsVisiable) {
            tv_name.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.GONE);
        }
        int tabType = 0;
        try {
            tabType = Integer.parseInt(DDConfig.menu.tabType);
        } catch (NumberFormatException e) {
        }
        // For tabType 2 the icon is sized here, since the constructor's case 2 only sets its
        // image.
        if (tabType == 2) {
            LinearLayout.LayoutParams lpIcon = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
            lpIcon.height = DDScreenUtils.to320(module.iconHeight);
            lpIcon.width = DDScreenUtils.to320(module.iconWidth);
            lpIcon.gravity = Gravity.CENTER;
            iv_icon.setLayoutParams(lpIcon);
        } else if (tabType == 0) {
            tv_engname.setTextColor(TabMenuConfig.getTextColor());
        }
        tv_name.setTextSize(DDUtil.parseInt(DDConfig.menu.textSize));
        tv_name.setTextColor(TabMenuConfig.getTextColor());
        LinearLayout.LayoutParams divLp = (LinearLayout.LayoutParams) divider.getLayoutParams();
        divLp.height = DDScreenUtils.to320(DDConfig.menu.iconTextSpace);
        divider.setLayoutParams(divLp);
    }

    /**
     * Nothing to bind; all content is set in the constructor.
     */
    @Override
    public void setData(int position, Object data) {

    }

}
