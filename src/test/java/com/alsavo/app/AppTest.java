/*
 * Drives the main activity under Robolectric against a local test server. setUp starts a fresh
 * server and points DDConfig.appConfig.server at it, each test launches the activity, and tearDown
 * stops the server. Work posted to the main looper runs only when it is idled, so actions go
 * through click, back and idle, and asynchronous results are awaited with waitFor. Views are found
 * by walking the tree with first and compared as the strings texts joins. StartApp uses the static
 * helpers too.
 */
package com.alsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.mainui1.DDMainActivity1;
import com.alsavo.app.mainui1.MenuFragment1;
import com.alsavo.app.mainui1.MoreFragment1;
import com.alsavo.app.mainui1.MoreItemView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.stub.SeekhelpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The app as a user reaches it, against the server stand-in. Its helpers serve the start command too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private SeekhelpServer server;
    private DDMainActivity1 activity;

    /** Starts the server stand-in and points the config's server address at it. */
    static SeekhelpServer startServer() throws Exception {
        SeekhelpServer server = new SeekhelpServer();
        // Writes into the loaded config, so DDConfig.appConfig must already exist when this runs.
        DDConfig.appConfig.server = server.getAddress();
        return server;
    }

    static DDMainActivity1 launch() {
        // setup() takes the activity through create, start and resume; the idle then runs what
        // that posted.
        DDMainActivity1 activity = Robolectric.buildActivity(DDMainActivity1.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Robolectric keeps the main looper paused, so posted work runs only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds. Sleeping lets the server threads answer, and
        // idling delivers what they post back; the last check fails with "timed out" if the
        // condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The first view under root, depth first, that matches. */
    static View first(View root, Predicate<View> match) {
        // Searches depth first, each parent before its children; a leaf view skips the loop
        // through the ViewGroup check.
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // Matches the whole text exactly, not a part of it.
        return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** All texts under view, each followed by a space. */
    static String texts(View view) {
        // A layout holding TextViews "a" and "b" gives "a b ", which is why every expected string
        // ends in a space.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static ListView list(Fragment board) {
        return (ListView) first(board.getView(), v -> v instanceof ListView);
    }

    /** The rows of a board's list, without the header. */
    static int rows(Fragment board) {
        // The adapter count includes header views, so one header and three posts give 3.
        return list(board).getCount() - list(board).getHeaderViewsCount();
    }

    static String row(Fragment board, int index) {
        ListView list = list(board);
        // Adapter positions count the headers, hence the offset; a null convertView makes the
        // adapter build a fresh row view.
        return texts(list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list));
    }

    private static String moduleOf(Fragment fragment) {
        // "module" is the argument key that DDController.getModuleFragment stores; the menu
        // fragment is reported as "menu".
        return fragment instanceof MenuFragment1 ? "menu" : ((DDModule) fragment.getArguments().getSerializable("module")).id;
    }

    private String shown() {
        return moduleOf(content());
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_content);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentByTag("current");
    }

    private static DDModule module(String id) {
        // get() throws NoSuchElementException when no module has the id.
        return DDConfig.moduleList.stream().filter(m -> m.id.equals(id)).findFirst().get();
    }

    private View tab(int index) {
        return ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(index);
    }

    private void back() {
        // Sends a full press, down then up, and idles so that the fragment changes it causes are
        // applied.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // the tab menu, the "more" grid and switching modules

    @Test
    public void startBuildsTabBarAndShowsFirstBoard() throws Exception {
        activity = launch();
        // Four module tabs, then 更多.
        assertEquals("广场 生活 求职 活动 更多 ", texts(activity.findViewById(R.id.tab_layout)));
        assertTrue(tab(0).isSelected());
        assertEquals("101", shown());
        // The first board's ten posts arrive asynchronously.
        waitFor(() -> rows(content()) == 10);
    }

    @Test
    public void tappingTabsSwitchesModules() {
        activity = launch();
        click(tab(1));
        assertEquals("102", shown());
        assertTrue(tab(1).isSelected());
        assertFalse(tab(0).isSelected());
        Fragment life = content();
        click(tab(1));
        // Tapping the selected tab again keeps the same fragment instance.
        assertSame(life, content());
        // 活动 has no component config: a toast each time it is tapped
        click(tab(3));
        click(tab(3));
        assertEquals("模块未配置", ShadowToast.getTextOfLatestToast());
        // Each tap on an unconfigured tab shows its own toast, and the screen stays on 102.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("102", shown());
    }

    @Test
    public void moreTabShowsTheOtherModulesAsGrid() {
        activity = launch();
        click(tab(4));
        assertTrue(content() instanceof MoreFragment1);
        ViewGroup grid = activity.findViewById(R.id.mainui1_list_view);
        assertEquals("出行 邻里 ", texts(grid));
        // Neighbouring cells are one pixel apart, the grid's gap.
        assertEquals(grid.getChildAt(0).getRight() + 1, grid.getChildAt(1).getLeft());
        View cell = grid.getChildAt(0).findViewById(R.id.root_view);
        DDConfig.appConfig.isPreview = true;
        // In preview mode the tap opens nothing, so the current screen stays the menu.
        click(cell);
        assertEquals("menu", moduleOf(top()));
        DDConfig.appConfig.isPreview = false;
        click(cell);
        assertEquals("105", moduleOf(top()));
        // The first back closes the module and leaves 更多 selected with its grid; the second back
        // finishes the activity.
        back();
        assertEquals("menu", moduleOf(top()));
        assertTrue(tab(4).isSelected());
        assertTrue(content() instanceof MoreFragment1);
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchModuleOpensTabOrFullScreen() {
        activity = launch();
        activity.switchModule(module("102"));
        idle();
        assertTrue(tab(1).isSelected());
        assertEquals("102", shown());
        // past the fourth tab: "more" is selected and the module opens over it, the same screen each time
        activity.switchModule(module("105"));
        idle();
        // Kept so the next switch to 105 can be checked for the same instance.
        Fragment travel = top();
        assertEquals("105", moduleOf(travel));
        back();
        assertTrue(tab(4).isSelected());
        activity.switchModule(module("105"));
        idle();
        assertSame(travel, top());
        back();
        // a submodules container gets a new screen each time
        activity.switchModule(module("106"));
        idle();
        Fragment neighbours = top();
        back();
        activity.switchModule(module("106"));
        idle();
        assertNotSame(neighbours, top());
        // the hidden module opens full screen
        activity.switchModule(module("107"));
        idle();
        assertEquals("107", moduleOf(top()));
        DDModule unknown = new DDModule();
        unknown.id = "999";
        // A module missing from the config gets a toast instead of a screen.
        activity.switchModule(unknown);
        assertEquals("该模块未配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionBarButtons() {
        activity = launch();
        View bar = content().getView();
        // With uCenterInSetting on, 设置 opens the user-centre module 107, and 返回 there goes back to
        // board 101.
        click(withText(bar, "设置"));
        assertEquals("107", moduleOf(top()));
        click(withText(top().getView(), "返回"));
        assertEquals("101", shown());
        // Without the usercenter uiType, DDController.goToUserCenter finds no module, and a toast
        // follows.
        module("107").uiType = null;
        click(withText(bar, "设置"));
        assertEquals("未配置用户中心", ShadowToast.getTextOfLatestToast());
        DDConfig.appConfig.extras.uCenterInSetting = false;
        click(withText(bar, "设置"));
        // With uCenterInSetting off, the app's system settings page is started.
        // getNextStartedActivity consumes that intent, so the later null means the preview tap
        // started nothing.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        DDConfig.appConfig.isPreview = true;
        click(withText(bar, "设置"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private int topMargin(int tab) {
        return ((LinearLayout.LayoutParams) tab(tab).getLayoutParams()).topMargin;
    }

    @Test
    public void tabBarFollowsConfig() {
        activity = launch();
        // A 320 px wide screen split across five tabs gives 64 px each.
        assertEquals(320 / 5, tab(0).getLayoutParams().width);
        // 求职 is a spot tab: a positive offset raises it, a negative one lowers it
        assertEquals(0, topMargin(2));
        assertEquals(8, topMargin(0));
        TextView name = tab(0).findViewById(R.id.tv_name);
        assertEquals(DDConfig.menu.textSelectedColor.getColor(), name.getCurrentTextColor());
        assertTrue(tab(0).getBackground() instanceof StateListDrawable);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tab(0)).getOrientation());

        // The tab bar is built from DDConfig when the activity starts, so each batch of changes is
        // followed by a new launch.
        DDConfig.menu.spotOffset = "-8";
        DDConfig.menu.isHasMore = false;
        DDConfig.menu.iconTextPosition = 2;
        DDConfig.menu.tabedType = "0";
        activity = launch();
        assertEquals(8, topMargin(2));
        assertEquals(0, topMargin(0));
        // Without the 更多 tab, all six shown modules get tabs: 320 / 6 = 53 px.
        assertEquals(320 / 6, tab(5).getLayoutParams().width);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tab(0)).getOrientation());
        assertFalse(tab(0).getBackground() instanceof StateListDrawable);

        DDConfig.menu.isSplit = false;
        DDConfig.menu.layoutWidth = 50;
        DDConfig.menu.tabType = "not a number";
        activity = launch();
        // Without split, each tab takes layoutWidth.
        assertEquals(50, tab(0).getLayoutParams().width);
        assertEquals(Gravity.CENTER, ((RelativeLayout) activity.findViewById(R.id.rl_tab)).getGravity());
        assertEquals("Life", ((TextView) tab(1).findViewById(R.id.tv_engname)).getText());

        DDConfig.menu.isCenterHorizotal = false;
        DDConfig.menu.tabType = "1";
        activity = launch();
        // The mask drops the vertical bits of the gravity.
        assertEquals(Gravity.LEFT, ((RelativeLayout) activity.findViewById(R.id.rl_tab)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertNull(tab(0).findViewById(R.id.tv_name));
        assertTrue(tab(0).findViewById(R.id.iv_icon).isSelected());
        // with 生活 hidden, the spot tab 求职 moves to the second place
        module("102").isHidden = true;
        activity = launch();
        assertEquals(8, topMargin(1));
        assertEquals(0, topMargin(2));
    }

    @Test
    public void moreGridRowsAndItemWidth() {
        // seven modules, four on the bar: three more, in rows of three
        assertEquals(1, MoreItemView.getModuleRows());
        // 320 px less two 10 px margins and two 1 px dividers, split three ways: 298 / 3 = 99.
        assertEquals((320 - 10 - 10 - 2) / 3, MoreItemView.getItemWidth());
        DDConfig.menu.more.eachLineCount = 2;
        // Three modules in rows of two need two rows.
        assertEquals(2, MoreItemView.getModuleRows());
        DDConfig.menu.more.eachLineCount = 1;
        assertEquals(320 - 10 - 10, MoreItemView.getItemWidth());
        // on a screen twice as wide, the margins, dividers and icon scale with it
        DDScreenUtils.WIDTH = 640;
        DDConfig.menu.more.eachLineCount = 3;
        // At 640 px the margins become 20 and the dividers 2: 596 / 3 = 198.
        assertEquals((640 - 20 - 20 - 2 * 2) / 3, MoreItemView.getItemWidth());
        View icon = new MoreItemView(RuntimeEnvironment.getApplication(), module("105")).holder.findViewById(R.id.iv_icon);
        assertEquals(72, icon.getLayoutParams().width);
        assertEquals(72, icon.getLayoutParams().height);
    }

    // the seekhelp board

    /** Opens the 生活 board from its tab: the posts of sections 11 and 12. */
    private Fragment openLifeBoard() throws Exception {
        activity = launch();
        click(tab(1));
        Fragment board = content();
        waitFor(() -> rows(board) == 3);
        return board;
    }

    private static void answer(String text) {
        // The latest dialog is the one that the preceding click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) first(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        // Confirms through the positive button; click idles so that the submission starts.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void boardShowsItsSectionsPostsNewestFirst() throws Exception {
        Fragment board = openLifeBoard();
        // The header shows the post total, here 3.
        assertNotNull(withText(board.getView(), "话题  3"));
        assertNotNull(withText(board.getView(), "生活"));
        // The newest post comes first, and its row joins the author, content, reply count and
        // labels.
        assertEquals("王芳 合租找室友，女生优先 1 回复 回复 ", row(board, 0));
        // Child 0 of the list is the header, so child 1 is the first post row; its avatar loads
        // asynchronously.
        ImageView avatar = list(board).getChildAt(1).findViewById(com.alsavo.app.mc3.R.id.sk_item_avatar);
        waitFor(() -> avatar.getDrawable() != null);
    }

    @Test
    public void radioFiltersPostsWithoutReply() throws Exception {
        Fragment board = openLifeBoard();
        RadioGroup radio = (RadioGroup) first(board.getView(), v -> v instanceof RadioGroup);
        // The second choice keeps only posts without replies, one of the three; the first choice
        // restores all three.
        radio.getChildAt(1).performClick();
        assertEquals(1, rows(board));
        assertTrue(row(board, 0).contains("求一辆二手自行车"));
        radio.getChildAt(0).performClick();
        assertEquals(3, rows(board));
    }

    @Test
    public void sectionDropDownSwitchesSection() throws Exception {
        activity = launch();
        Fragment board = content();
        // Waits for both the ten posts and the 全部版块 title before opening the drop-down.
        waitFor(() -> rows(board) == 10 && withText(board.getView(), "全部版块") != null);
        View title = (View) withText(board.getView(), "全部版块").getParent();
        title.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView sections = popup.getContentView().findViewById(com.alsavo.app.mc3.R.id.section_list);
        assertEquals(7, sections.getCount());
        // The first entry is 全部版块, marked ✓ as the chosen one.
        assertEquals("✓ 全部版块 ", texts(sections.getAdapter().getView(0, null, sections)));
        // Picking position 1 closes the list and switches the board to 生活 with its three posts.
        sections.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertNotNull(withText(board.getView(), "生活"));
        waitFor(() -> rows(board) == 3);
        // a tap outside the list closes it
        title.performClick();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        // 出行 has a single section, which is chosen directly
        activity.switchModule(module("105"));
        idle();
        Fragment travel = top();
        waitFor(() -> rows(travel) == 1 && withText(travel.getView(), "拼车") != null);
    }

    @Test
    public void publishAddsPostToCurrentSection() throws Exception {
        Fragment board = openLifeBoard();
        click(board.getView().findViewById(1002));
        // Content of only whitespace counts as empty and is refused with a toast.
        answer(" ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        click(board.getView().findViewById(1002));
        answer("求借一把梯子");
        waitFor(() -> rows(board) == 4);
        // The new post comes first, under the author 游客 with no replies, and the total rises to 4.
        assertTrue(row(board, 0).startsWith("游客 求借一把梯子 0 回复"));
        assertNotNull(withText(board.getView(), "话题  4"));
    }

    @Test
    public void replyCountsOnThePost() throws Exception {
        Fragment board = openLifeBoard();
        // Replies from the first post row, whose count goes from 1 to 2.
        click(withText(list(board).getChildAt(1), "回复"));
        answer("学校东门有");
        waitFor(() -> row(board, 0).contains("2 回复"));
    }

    @Test
    public void userMenuOpensUserCentre() throws Exception {
        Fragment board = openLifeBoard();
        // The view with id 1003 opens the user-centre module as 设置 does, and gives the same toast
        // when none is configured.
        click(board.getView().findViewById(1003));
        assertEquals("107", moduleOf(top()));
        module("107").uiType = null;
        click(board.getView().findViewById(1003));
        assertEquals("未配置用户中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerGivesToast() throws Exception {
        // With the server stopped before launch, the first load fails: a toast appears while the
        // activity stays on board 101.
        server.stop();
        activity = launch();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", shown());
        assertFalse(activity.isFinishing());
    }
}
