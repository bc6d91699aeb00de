/*
 * Shows the bottom navigation bar with module content above it. The first onCreateView builds one
 * tab per shown module with one of four layout strategies, opens the first module and marks its
 * tab selected; later calls return the same root view. A tab click goes through switchModule to
 * openAction, which replaces the fragment in menu_content and caches it per module id. The sign of
 * spotOffset decides whether spot tabs rise above the other tabs or sit lower. DDMainActivity1
 * drives tab choice through selectTab and the "select" argument read in onResume, and reads
 * isMoreTabSelected.
 */
package com.alsavo.app.mainui1;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseSimpleFragment;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.config.DDComponentConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 导航主模块
 */
public class MenuFragment1 extends DDBaseSimpleFragment {
    private static final int MODE_SCROLLABLE = 0;
    private static final int MODE_FIXED = 1;
    @InjectByName
    private RelativeLayout rl_tab;
    @InjectByName
    private LinearLayout tab_layout;// 导航栏
    @InjectByName
    private FrameLayout tab_fra;
    @InjectByName
    private FrameLayout menu_content;// 模块内容
    @InjectByName
    private ImageView tab_bg;// 背景图
    @InjectByName
    private View tab_divider;// 背景分割线
    @InjectByName
    private View spotview;// 热区view
    @InjectByName
    private HorizontalScrollView tab_horizontalscrollview;

    /**
     * Kept so tabs and their fragments are built once; when the activity puts this fragment back,
     * onCreateView returns this same view.
     */
    private View root_view;
    /**
     * Module whose fragment was last committed to menu_content; switchModule compares ids with it
     * to ignore clicks on the open tab.
     */
    private DDModule mCurrentModule;
    /**
     * Set by openAction and read by DDMainActivity1.gotoHomeMenu(int), which then skips a second
     * click on "more".
     */
    boolean isMoreTabSelected = false;

    /**
     * Tab view currently marked selected; the builders set it to the first tab before any click
     * can read it.
     */
    private View lastItem;
    private HashMap<String, Fragment> cacheFragments = new HashMap<>();
    private boolean isIncrease = true;// 热区是否增量
    private int spotOffset = 0;// 增量热区值

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.m1_menu_layout, null);
            Injection.init(this, root_view);
            initMenu();
            // 初始化背景颜色
            DDColor dividerBg = DDConfig.menu.dividerBg;
            // initMenu has already set isIncrease, so the bar frame grows by the spot strip only
            // in increase mode: tabHeight 50 with spotOffset 10 gives to320(60), with spotOffset
            // -10 gives to320(50).
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DDScreenUtils.to320(isIncrease ? DDUtil.parseInt(DDConfig.menu.tabHeight) + Math.abs(DDUtil.parseInt(DDConfig.menu.spotOffset))
                    : DDUtil.parseInt(DDConfig.menu.tabHeight)));
            lp.gravity = Gravity.BOTTOM;
            tab_fra.setLayoutParams(lp);
            FrameLayout.LayoutParams divLp = (FrameLayout.LayoutParams) tab_divider.getLayoutParams();
            divLp.height = DDScreenUtils.to320(DDConfig.menu.dividerSpace);
            tab_divider.setLayoutParams(divLp);
            if (dividerBg != null) {
                tab_divider.setBackgroundDrawable(dividerBg.getDrawable(mContext));
            }
            tab_bg.setBackgroundDrawable(DDConfig.menu.bg.getDrawable(mContext));
        }
        // A reused root_view may still sit in its previous container, which must release it before
        // it is returned; removeAllViews empties that container.
        if (root_view.getParent() != null) {
            ((ViewGroup) root_view.getParent()).removeAllViews();
        }
        return root_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            int select = bundle.getInt("select");
            // -1 comes from DDMainActivity1.gotoHomeMenu() and keeps the current tab; any other
            // value is clicked through selectTab on each resume.
            if (select != -1) {
                selectTab(select);
            }
        }
    }

    /** start 模块的一些处理 **/

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initMenu() {
        // spotview is |spotOffset| high in both modes; with a positive offset the background and
        // divider move down by the same amount, leaving a strip above the bar, while with zero or
        // a negative offset they stay at the top.
        spotOffset = DDUtil.parseInt(DDConfig.menu.spotOffset);
        isIncrease = spotOffset > 0;
        FrameLayout.LayoutParams p_spotview = (FrameLayout.LayoutParams) spotview.getLayoutParams();
        p_spotview.height = DDScreenUtils.to320(Math.abs(spotOffset));
        spotview.setLayoutParams(p_spotview);
        // 处理背景图位置
        if (isIncrease) {
            FrameLayout.LayoutParams p_tab_bg = (FrameLayout.LayoutParams) tab_bg.getLayoutParams();
            p_tab_bg.topMargin = DDScreenUtils.to320(Math.abs(spotOffset));
            tab_bg.setLayoutParams(p_tab_bg);
        }
        if (isIncrease) {
            FrameLayout.LayoutParams p_tab_divider = (FrameLayout.LayoutParams) tab_divider.getLayoutParams();
            p_tab_divider.topMargin = DDScreenUtils.to320(Math.abs(spotOffset));
            tab_divider.setLayoutParams(p_tab_divider);
        }
        // A null list builds no tabs and opens no module.
        List<DDModule> items = DDConfig.getMainShowModuleList(DDConfig.moduleList);
        if (items != null) {
            // isSplit divides the screen width among the tabs; otherwise each tab has the fixed
            // layoutWidth and rl_tab's gravity places the row left or centered.
            if (DDConfig.menu.isSplit) {
                // 等分方式
                if (DDConfig.menu.isHasMore) {
                    divideHasMore(items);
                } else {
                    divideNotHasMore(items);
                }
            } else {
                if (!DDConfig.menu.isCenterHorizotal) {
                    // 不等分 左对齐
                    rl_tab.setGravity(Gravity.LEFT);
                    notDivideGravityLeft(items);
                } else {
                    // 不等分 居中
                    rl_tab.setGravity(Gravity.CENTER);
                    notDivideGravityCenter(items);
                }
            }
        }
    }

    /**
     * More than 5 modules give 5 tabs of WIDTH/5: the first 4 modules plus a "more" tab at index
     * 4, so modules from index 4 on get no tab. Up to 5 share the width: 3 modules give WIDTH/3
     * each.
     */
    private void divideHasMore(List<DDModule> items) {
        if (items.size() > 5) {
            // 前4个
            for (int i = 0; i < items.size() && i < 4; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH / 5, LinearLayout.LayoutParams.MATCH_PARENT);
                setMarginTop(params, i);
                final DDModule module = items.get(i);
                View itemView = getItemView(module);
                tab_layout.addView(itemView, params);
                // The first tab opens its module at build time and becomes lastItem, which the
                // click handler needs non-null.
                if (i == 0) {
                    switchModule(module);
                    lastItem = itemView;
                    lastItem.setSelected(true);
                }
            }
            // 第5个(更多)
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            setMarginTop(params, 4);
            tab_layout.addView(getItemView(getMoreModule()), params);
        } else {
            // 不需要更多
            for (int i = 0; i < items.size(); i++) {
                final DDModule module = items.get(i);
                View itemView = getItemView(module);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH / items.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                setMarginTop(params, i);
                tab_layout.addView(itemView, params);
                if (i == 0) {
                    switchModule(module);
                    lastItem = itemView;
                    lastItem.setSelected(true);
                }
            }
        }
    }

    private void divideNotHasMore(List<DDModule> items) {
        for (int i = 0; i < items.size(); i++) {
            final DDModule module = items.get(i);
            View itemView = getItemView(module);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH / items.size(), LinearLayout.LayoutParams.MATCH_PARENT);
            setMarginTop(params, i);
            tab_layout.addView(itemView, params);
            if (i == 0) {
                switchModule(module);
                lastItem = itemView;
                lastItem.setSelected(true);
            }
        }
    }

    /**
     * Same as notDivideGravityLeft; only the gravity set on rl_tab before the call differs.
     */
    private void notDivideGravityCenter(List<DDModule> items) {
        for (int i = 0; i < items.size(); i++) {
            final DDModule module = items.get(i);
            View itemView = getItemView(module);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.to320(DDConfig.menu.layoutWidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
            setMarginTop(params, i);
            tab_layout.addView(itemView, params);
            if (i == 0) {
                switchModule(module);
                lastItem = itemView;
                lastItem.setSelected(true);
            }
        }
    }

    private void notDivideGravityLeft(List<DDModule> items) {
        for (int i = 0; i < items.size(); i++) {
            final DDModule module = items.get(i);
            View itemView = getItemView(module);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.to320(DDConfig.menu.layoutWidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
            setMarginTop(params, i);
            tab_layout.addView(itemView, params);
            if (i == 0) {
                switchModule(module);
                lastItem = itemView;
                lastItem.setSelected(true);
            }
        }
    }

    /**
     * Out-of-range positions and a null module list count as no spot, so those tabs get the
     * non-spot margin.
     */
    private boolean isNeedSpotLight(int position) {
        // The position indexes the shown list, as the tabs are laid out from it.
        List<DDModule> shown = DDConfig.moduleList == null ? null : DDConfig.getMainShowModuleList(DDConfig.moduleList);
        if (shown == null || position > (shown.size() - 1)) {
            return false;
        }
        return shown.get(position).isSpot;
    }

    /**
     * With isIncrease, spot tabs keep top margin 0 and reach into the strip while the rest drop by
     * |spotOffset|; otherwise spot tabs drop by |spotOffset| and the rest stay at 0. With
     * spotOffset 10 a normal tab gets to320(10) in the first case.
     */
    private void setMarginTop(LinearLayout.LayoutParams params, int position) {
        if (isIncrease) {
            if (isNeedSpotLight(position)) {
                params.topMargin = 0;
            } else {
                params.topMargin = DDScreenUtils.to320(Math.abs(spotOffset));
            }
        } else {
            if (isNeedSpotLight(position)) {
                params.topMargin = DDScreenUtils.to320(Math.abs(spotOffset));
            } else {
                params.topMargin = 0;
            }
        }
    }

    /**
     * Builds the "more" tab by changing DDConfig.menu.more in place: its id becomes MODULE_MORE_ID
     * so openAction shows MoreFragment1, and a zero textSize or null textColor in its navBar is
     * taken from the main navBar.
     */
    private DDModule getMoreModule() {
        DDModule more = DDConfig.menu.more;
        more.id = DDMainActivity1.MODULE_MORE_ID;
        more.uiType = "more";
        more.navBar = DDConfig.menu.more.navBar;
        if (more.navBar.textSize == 0) {
            more.navBar.textSize = DDConfig.menu.navBar.textSize;
        }
        if (more.navBar.textColor == null) {
            more.navBar.textColor = DDConfig.menu.navBar.textColor;
        }
        return more;
    }

    /**
     * The click handler opens the module, then moves the selected state from lastItem to the
     * clicked view; selectTab reuses it through performClick.
     */
    private View getItemView(final DDModule module) {
        View itemView = new ItemView1(mContext, module).holder;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModule(module);
                if (lastItem != v) {
                    lastItem.setSelected(false);
                    v.setSelected(true);
                    lastItem = v;
                }
            }
        });
        return itemView;
    }

    private void switchModule(DDModule module) {
        // Clicking the tab whose module is already open does nothing, matched by id.
        if (mCurrentModule == null || !TextUtils.equals(mCurrentModule.id, module.id)) {
            openAction(module);
        }
    }

    /** end 模块的一些处理 **/

    /**
     * 选择指定位置的导航
     *
     * @param position
     */
    public void selectTab(int position) {
        // Ignores calls before the views exist or the tabs are built, and positions past the last
        // tab: with 5 tabs, position 4 clicks the fifth and 5 is ignored.
        if (tab_layout == null || tab_layout.getChildCount() == 0 || position >= tab_layout.getChildCount()) {
            return;
        }
        View tabView = tab_layout.getChildAt(position);
        tabView.performClick();
    }

    /**
     * 打开模块界面
     *
     * @param module
     */
    private void openAction(DDModule module) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment = null;
        DDComponentConfig config = DDConfig.getComponentConfig(module.id);
        // Fragments of a "submodules_container" component are never taken from the cache, so a new
        // one is built and cached each time.
        if (config != null && config.container_type.contains("submodules_container")) {
            fragment = null;
        } else {
            fragment = cacheFragments.get(module.id);
        }
        if (TextUtils.equals(module.id, DDMainActivity1.MODULE_MORE_ID)) {
            isMoreTabSelected = true;
            if (fragment == null) {
                fragment = new MoreFragment1();
                Bundle args = new Bundle();
                args.putSerializable("module", module);
                fragment.setArguments(args);
                cacheFragments.put(module.id, fragment);
            }
        } else {
            isMoreTabSelected = false;
            if (fragment == null) {
                fragment = DDController.getModuleFragment(module, DDConfig.getComponentConfig(module.id));
                cacheFragments.put(module.id, fragment);
            }
        }
        // A null fragment shows a toast and leaves mCurrentModule unchanged, so clicking that tab
        // again retries; mCurrentModule changes only when a replace is committed.
        if (fragment == null) {
            DDToast.showToast(mContext, "模块未配置");
        } else if (!fragment.isVisible()) {
            ft.replace(R.id.menu_content, fragment);
            ft.commitAllowingStateLoss();
            mCurrentModule = module;
        }
    }
}
