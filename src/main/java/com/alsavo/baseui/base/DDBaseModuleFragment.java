/*
 * Builds each module screen's page. onCreate reads the module, and onCreateView first makes the
 * action bar from it, then asks the subclass for its content. The two are wrapped in a vertical
 * layout only when the content has not already taken the bar.
 */
package com.alsavo.baseui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.activity.DDBaseSimpleFragment;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.widget.DDActionBar;
import com.alsavo.commons.config.DDModule;

/**
 * A module screen: the module comes in the argument "module", the page is its action bar above
 * getContentView, unless the content has already laid the bar out itself.
 */
public abstract class DDBaseModuleFragment extends DDBaseSimpleFragment {
    protected DDModule module;
    protected DDActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a DDModule under "module". initActionBar reads this field, so
        // onCreate has to run before the view is built.
        module = (DDModule) getArguments().getSerializable("module");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is built before the content, so getContentView can place the bar itself or add
        // menus to it.
        initActionBar();
        View content = getContentView(inflater);
        if (actionBar.getParent() != null) {
            return content;
        }
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBar.getBarHeight()));
        // A height of 0 with weight 1 gives the content all the height below the bar.
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected void initActionBar() {
        actionBar = new DDActionBar(mContext);
        actionBar.title.setText(module.name);
        actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor(module));
        // navBar settings override the theme colour. A textSize of 0 or less keeps the bar's
        // default size of 18.
        if (module.navBar != null) {
            if (module.navBar.bg != null) {
                actionBar.setBackgroundColor(module.navBar.bg.getColor());
            }
            if (module.navBar.textSize > 0) {
                actionBar.title.setTextSize(module.navBar.textSize);
            }
            if (module.navBar.textColor != null) {
                actionBar.title.setTextColor(module.navBar.textColor.getColor());
            }
        }
    }
}
