/*
 * Drives one Seekhelp module screen built on SeekhelpBaseModule, which supplies shared state such
 * as currentSection, sectionList, homeListBean, module and actionBar. onCreate takes the starting
 * section from the arguments. initActionBar adds user and publish icons and a title that, when
 * sections can be switched, toggles a section picker popup; setDetailView overlays a radio bar
 * under the action bar, adds a list header and builds that popup. Data arrives through
 * onDataLoaded: section data fills the popup and marks the chosen entry, and main-list data fills
 * the header's topic count. Picking a popup row replaces currentSection and refreshes the current
 * list, while the radio bar switches filterList between its two modes.
 */
package com.alsavo.app.mc3;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavo.app.mc3.widget.SeekhelpItem;
import com.alsavo.app.mc3.widget.SeekhelpSectionItem;
import com.alsavo.app.mcbase.SeekhelpBaseModule;
import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.app.mcbase.common.SeekhelpDataStatus;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpHomeList;
import com.alsavo.commons.bean.SeekhelpSectionBean;

import java.util.ArrayList;

public class SeekhelpFragment extends SeekhelpBaseModule implements DataLoadListener<ListViewLayout> {

    @InjectByName
    private LinearLayout header_radio_layout;
    @InjectByName
    private ListView section_list;
    @InjectByName
    private RadioGroup sk_main_header_radio;
    @InjectByName
    private TextView sk_header_topic_count;
    @InjectByName
    private TextView sk_header_member_count;
    private DataAdapter sectionAdapter;
    private LinearLayout menuTitle;
    private PopupWindow sectionPopMenu;
    private final String IMG_TAG = "imageLoader";
    /**
     * Converted once; the radio bar's height and getListPaddingTop both use it, so the list starts
     * exactly below the bar.
     */
    private final int headerRadioHeight = DDScreenUtils.toDip(35);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a SeekhelpSectionBean under
        // section_data; with no arguments this throws.
        currentSection = (SeekhelpSectionBean) getArguments().getSerializable("section_data");
    }

    /**
     * 设置单个版块的界面
     */
    @Override
    public void setDetailView(FrameLayout rootView) {
        View radio = DDUIApplication.getView(mContext, R.layout.seekhelp3_main_radio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerRadioHeight);
        // The topMargin places the radio bar just under the action bar.
        params.topMargin = actionBar.getBarHeight();
        Injection.init(this, radio);
        header_radio_layout.setBackgroundColor(DDThemeColorUtils.getThemeColor(module));
        rootView.addView(radio, params);

        View header = DDUIApplication.getView(mContext, R.layout.seekhelp3_list_header);
        // The header is added to the current list before its fields are injected, so
        // sk_header_topic_count and sk_header_member_count come from this header view.
        getCurrentList().getListView().addHeaderView(header);
        Injection.init(this, header);

        // Creates sectionAdapter and sectionPopMenu, which onDataLoaded and the title click use;
        // until this runs, onDataLoaded skips section data.
        initMenuSection();

        sk_main_header_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is matched against the children to find its index: the first
                // button calls filterList(true), and any other calls filterList(false).
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        if (i == 0) {
                            filterList(true);
                        } else {
                            filterList(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 列表顶部留出标题栏和单选栏的高度
     */
    @Override
    public int getListPaddingTop() {
        return actionBar.getBarHeight() + headerRadioHeight;
    }

    /**
     * 初始化模块的actionbar
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        menuUser = new ImageView(mContext, null);
        int p = DDScreenUtils.toDip(10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(30), DDScreenUtils.toDip(30));
        lp.setMargins(p, p, p, p);
        lp.gravity = Gravity.CENTER;
        menuUser.setPadding(DDScreenUtils.toDip(1), DDScreenUtils.toDip(1), DDScreenUtils.toDip(2), DDScreenUtils.toDip(2));
        menuUser.setLayoutParams(lp);
        menuUser.setImageResource(R.drawable.seekhelp_user_center_nor);
        // 1003 and 1002 are passed to the action bar as the ids of these custom menus.
        actionBar.addCustomerMenu(1003, menuUser);

        menuPublish = getMenuView(new ImageView(mContext));
        menuPublish.setImageResource(R.drawable.seekhelp_menu_edit_nor);
        actionBar.addCustomerMenu(1002, menuPublish);

        titleView = new TextView(mContext);
        titleView.setTextSize(20);
        titleView.setIncludeFontPadding(false);
        titleView.setSingleLine();
        titleView.setTextColor(Color.WHITE);
        menuTitle = new LinearLayout(mContext);
        menuTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        menuTitle.setGravity(Gravity.CENTER);
        menuTitle.addView(titleView);
        // The arrow and the popup toggle exist only when seekhelpConfig.isSwitch is set, and the
        // toggle does nothing until homeListBean has loaded.
        if (seekhelpConfig != null && seekhelpConfig.isSwitch) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.seekhelp_menu_trigon_exp);
            menuTitle.addView(iv);
            menuTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (homeListBean != null) {
                        if (sectionPopMenu.isShowing()) {
                            sectionPopMenu.dismiss();
                        } else {
                            // The popup is screen-sized and drops from the action bar, so its
                            // translucent backdrop covers everything below it.
                            sectionPopMenu.showAsDropDown(actionBar, 0, 0);
                        }
                    }
                }
            });
        }
        actionBar.setTitle(titleView, menuTitle);
        // The navBar background colour is used only when its aColor string is non-empty; otherwise
        // the module's theme colour applies.
        if (module != null && module.navBar != null && module.navBar.bg != null && !TextUtils.isEmpty(module.navBar.bg.aColor)) {
            actionBar.setBackgroundColor(module.navBar.bg.getColor());
        } else {
            actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor(module));
        }
    }

    /**
     * 初始化版块弹出view
     */
    private void initMenuSection() {
        sectionAdapter = new DataAdapter(new ViewHolderDelegate() {

            @Override
            public ViewHolder getItemView() {
                return new SeekhelpSectionItem(mContext);
            }
        });
        View rootView = DDUIApplication.getView(mContext, R.layout.seekhelp3_section_dialog);
        // The full-screen size lets rootView's own click listener work as a tap-to-close area
        // around the list.
        sectionPopMenu = new PopupWindow(rootView, DDScreenUtils.WIDTH, DDScreenUtils.HEIGHT);
        sectionPopMenu.setBackgroundDrawable(new ColorDrawable(0x80000000));
        sectionPopMenu.setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back, and with a background drawable
        // set, touches outside it also dismiss it.
        sectionPopMenu.setFocusable(true);
        // section_list is taken from the popup layout here rather than by injection, since the
        // popup view is never passed to Injection.init.
        section_list = rootView.findViewById(R.id.section_list);
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sectionPopMenu.dismiss();
            }
        });
        section_list.setAdapter(sectionAdapter);
        section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sectionPopMenu.dismiss();
                // Row 0 is the "all sections" entry (empty id) when onDataLoaded added one, so it is
                // rebuilt using the module's own section id.
                if (position == 0 && TextUtils.isEmpty(sectionList.get(0).id)) {
                    currentSection = new SeekhelpSectionBean();
                    currentSection.id = module.sectionId;
                    currentSection.name = "全部版块";
                } else {
                    // section_list has no header view, so position indexes the adapter directly.
                    currentSection = (SeekhelpSectionBean) sectionAdapter.getItem(position);
                }
                setSelectedSection(currentSection, sectionList);
                sectionAdapter.notifyDataSetChanged();
                // Marks the choice, redraws the rows' chosen state and reloads the current list
                // for the new section.
                getCurrentList().onRefresh();
            }
        });
    }

    /**
     * 设置选中的版块
     */
    private void setSelectedSection(SeekhelpSectionBean section, ArrayList<SeekhelpSectionBean> list) {
        // Matching is by name, so entries sharing a name are all marked chosen; a null list leaves
        // the title and the flags unchanged.
        if (list != null) {
            titleView.setText(getModuleTitle());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.equals(section.name)) {
                    list.get(i).isChoose = true;
                } else {
                    list.get(i).isChoose = false;
                }
            }
        }
    }

    /**
     * 功能简述: 设置单个版块的头部
     */
    private void showHeader(SeekhelpHomeList sectionDetail) {
        // Needs a loaded SeekhelpHomeList; a null argument throws here.
        sk_header_member_count.setVisibility(View.GONE);
        sk_header_topic_count.setText("话题  " + sectionDetail.seekhelpTotal);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops image loads registered under IMG_TAG once the fragment is destroyed.
        DDImageLoader.cancel(IMG_TAG);
    }

    @Override
    public ViewHolder getItemView() {
        SeekhelpItem item = new SeekhelpItem(mContext, seekhelpConfig);
        // The fragment itself receives each item's operation callbacks.
        item.setItemOperateListener(this);
        return item;
    }

    @Override
    public void onDataLoaded(OnDataLoaded.SeekhelpDataType type, Object data, SeekhelpDataStatus status) {
        switch (type) {
        case DATA_SECTION:
            // Section data is applied only once the popup adapter exists and sectionList is set. A
            // single section becomes current directly. With more, an all-sections entry with an
            // empty id is put first and made current, and onItemClick recognises it by that empty
            // id.
            if (sectionAdapter != null && sectionList != null) {
                if (sectionList.size() == 1) {
                    currentSection = sectionList.get(0);
                } else {
                    SeekhelpSectionBean allBean = new SeekhelpSectionBean();
                    allBean.id = "";
                    allBean.name = "全部版块";
                    sectionList.add(0, allBean);
                    currentSection = allBean;
                }
                setSelectedSection(currentSection, sectionList);
                sectionAdapter.appendData(sectionList, true);
            }
            break;
        case DATA_MAIN_LIST:
            // Reads homeListBean rather than the data argument.
            showHeader(homeListBean);
            break;
        default:
            break;
        }
    }
}
