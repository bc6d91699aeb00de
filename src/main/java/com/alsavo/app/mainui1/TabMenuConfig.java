/*
 * Builds tab colour state lists from the menu config, so a tab's text and background follow
 * whether the tab is selected.
 */
package com.alsavo.app.mainui1;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.alsavo.commons.config.DDConfig;

/**
 * The tab colours of DDConfig.menu, as state lists that follow the selected tab.
 */
public class TabMenuConfig {

    public static ColorStateList getTextColor() {
        // Order matters: the empty state set matches every view, so it must come after the
        // selected entry, or it would always win.
        return new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
            new int[] { DDConfig.menu.textSelectedColor.getColor(), DDConfig.menu.textColor.getColor() });
    }

    public static Drawable getTabedBg() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_selected }, DDConfig.menu.tabedBg.getDrawable(null));
        // Unselected tabs get a transparent background, listed last for the same reason.
        drawable.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
