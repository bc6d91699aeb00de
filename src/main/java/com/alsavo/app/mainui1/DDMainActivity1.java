/*
 * Hosts the main screen, where root_view holds either the tab menu (MenuFragment1) or one
 * full-screen module fragment, each placed under the tag "current" so the visible one can be found
 * again. DDHomeEvent callbacks and the back key choose what fills that container. switchModule
 * sends a module that has a tab on the nav bar to a tab selection in the menu, and any other
 * module to openAction, which replaces the menu. Fragments are cached by module id, with the menu
 * under "home", so going back reuses the same instances.
 */
package com.alsavo.app.mainui1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alsavo.baseui.base.DDBaseMainActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.sina.sinavideo.sdk.VDVideoViewController;

import java.util.HashMap;

public class DDMainActivity1 extends DDBaseMainActivity implements DDHomeEvent {

    private MenuFragment1 menuFragment;
    /**
     * Lives as long as the activity; keys are module ids plus "home" for the menu.
     */
    private HashMap<String, Fragment> cacheFragments = new HashMap<>();

    /**
     * With a "more" tab and more than MAX_TAB_SIZE shown modules, only indices up to MAX_TAB_INDEX
     * get their own tab and index 4 is the "more" tab; with 7 shown modules, a module at index 5
     * is reached through "more".
     */
    private static final int MAX_TAB_SIZE = 5;
    private static final int MAX_TAB_INDEX = 3;
    /**
     * Id given to the "more" module by MenuFragment1.getMoreModule and checked in
     * MenuFragment1.openAction to show MoreFragment1.
     */
    public static final String MODULE_MORE_ID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m1_main_activity);
        menuFragment = new MenuFragment1();
        // Each replace of root_view in this class reuses the tag "current", so
        // findFragmentByTag("current") returns what is on screen; commitAllowingStateLoss lets the
        // commit run even after state has been saved.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.root_view, menuFragment, "current")
            .commitAllowingStateLoss();
        cacheFragments.put("home", menuFragment);
    }

    @Override
    public void moduleLeftClick() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("current");
        if (currentFragment != null && !(currentFragment instanceof MenuFragment1)) {
            gotoHomeMenu();
        }
    }

    @Override
    public void moduleRightClick() {
        // Does nothing in preview mode; uCenterInSetting picks the user center over settings, and
        // a false result from goToUserCenter means none is configured, so a toast reports it.
        if (!DDUIApplication.isPreview()) {
            if (DDConfig.appConfig.extras.uCenterInSetting) {
                boolean isHave = DDController.goToUserCenter(mActivity);
                if (!isHave) {
                    DDToast.showToast(mContext, "未配置用户中心");
                }
            } else {
                DDController.goToSetting(mActivity);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is handled; repeats and other keys fall
        // through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // When holdGoBack is true the video controller may consume the press first; otherwise
            // both branches act alike: on the menu the base class handles back, and on a module
            // the menu is restored and the event consumed.
            if (holdGoBack()) {
                if (VDVideoViewController.getInstance(this) != null) {
                    if (VDVideoViewController.getInstance(this).onKeyEvent(event)) {
                        return true;
                    }
                }
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("current");
                if (currentFragment != null) {
                    if (currentFragment instanceof MenuFragment1) {
                        return super.onKeyDown(keyCode, event);
                    }
                    gotoHomeMenu();
                }
                return true;
            } else {
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("current");
                if (currentFragment != null) {
                    if (currentFragment instanceof MenuFragment1) {
                        return super.onKeyDown(keyCode, event);
                    }
                    gotoHomeMenu();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void switchModule(DDModule module) {
        int position = DDConfig.getModuleIndex(module.id);
        if (position == -1) {
            openAction(module);
        } else {
            // 当前模块在导航条上
            if (DDConfig.menu.isSplit) {
                if (DDConfig.menu.isHasMore) {
                    if (DDConfig.getMainShowModuleList(DDConfig.moduleList).size() > MAX_TAB_SIZE && position > MAX_TAB_INDEX) {
                        // Both commits target root_view and run in order, so the module ends up on
                        // screen with the menu already moved to its "more" tab underneath.
                        gotoHomeMenu(4);
                        openAction(module);
                    } else {
                        selectAction(module);
                    }
                } else {
                    selectAction(module);
                }
            } else {
                selectAction(module);
            }
        }
    }

    /**
     * Restores the cached menu without changing its selected tab; it depends on the "home" entry
     * put in onCreate.
     */
    private void gotoHomeMenu() {
        MenuFragment1 fragment = (MenuFragment1) cacheFragments.get("home");
        if (!fragment.isAdded()) {
            // -1 表示恢复时不重新选中导航项
            Bundle bundle = new Bundle();
            bundle.putInt("select", -1);
            fragment.setArguments(bundle);
            // 切换到首页
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            ft.replace(R.id.root_view, fragment, "current");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the menu with the tab at position selected; if "more" is already selected and position
     * is 4 nothing happens. When the menu is added, selectTab clicks the tab at once; otherwise
     * the position travels as the "select" argument and the menu's onResume clicks it after the
     * replace.
     */
    private void gotoHomeMenu(int position) {
        MenuFragment1 fragment = (MenuFragment1) cacheFragments.get("home");
        if (fragment == null) {
            fragment = new MenuFragment1();
        }
        if (!fragment.isMoreTabSelected || position != 4) {
            if (fragment.isAdded()) {
                fragment.selectTab(position);
            } else {
                // 恢复时选中指定位置的导航项
                Bundle bundle = new Bundle();
                bundle.putInt("select", position);
                fragment.setArguments(bundle);
                // 切换到首页
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                ft.replace(R.id.root_view, fragment, "current");
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void selectAction(DDModule module) {
        // 选择底部项
        gotoHomeMenu(DDConfig.getModuleIndex(module.id));
    }

    /**
     * Components whose container_type contains "submodules_container" skip the cache and get a
     * fresh fragment each time, which then takes the cached slot; a null result from
     * getModuleFragment shows a toast and caches nothing.
     */
    public void openAction(DDModule module) {
        Fragment fragment = null;
        DDComponentConfig config = DDConfig.getComponentConfig(module.id);
        if (config != null && config.container_type.contains("submodules_container")) {
            fragment = null;
        } else {
            fragment = cacheFragments.get(module.id);
        }
        if (fragment == null) {
            fragment = DDController.getModuleFragment(module, DDConfig.getComponentConfig(module.id));
            if (fragment == null) {
                DDToast.showToast(mContext, "该模块未配置");
                return;
            }
            cacheFragments.put(module.id, fragment);
        }
        if (!fragment.isVisible()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
            ft.replace(R.id.root_view, fragment, "current");
            ft.commitAllowingStateLoss();
        }
    }
}
