/*
 * Runs a help-request board over HTTP. getContentView builds the page, then either loads the
 * sections first (loadSections, which refreshes afterwards) or refreshes the list directly. Each
 * refresh calls onDataLoad. Every network step goes through execute, which runs a Task on a new
 * thread and posts the Runnable it returns to the main thread, so homeListBean, sectionList and
 * showAll are written only there. Results reach the subclass through onDataLoaded. Taps on publish
 * and on a row's reply open askText, which posts the text and refreshes the list.
 */
package com.alsavo.app.mcbase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.mcbase.common.OnDataLoaded;
import com.alsavo.app.mcbase.common.OnItemOperateListener;
import com.alsavo.app.mcbase.common.SeekhelpDataStatus;
import com.alsavo.baseui.base.DDBaseModuleFragment;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.SeekhelpHomeList;
import com.alsavo.commons.bean.SeekhelpPostBean;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A help-request board: the posts of a section of the app's server (DDConfig.appConfig.server),
 * with a user menu and a publish menu in the action bar. The subclass lays out the screen's own
 * parts and shows what is loaded.
 */
public abstract class SeekhelpBaseModule extends DDBaseModuleFragment
    implements ViewHolderDelegate, OnDataLoaded, OnItemOperateListener, DataLoadListener<ListViewLayout> {
    /**
     * Null means the module's own section, which getSectionId and getModuleTitle fall back to.
     */
    protected SeekhelpSectionBean currentSection;
    protected ArrayList<SeekhelpSectionBean> sectionList;
    /**
     * The last loaded page of posts. filterList rebuilds the shown rows from it, so changing the
     * filter sends no new request.
     */
    protected SeekhelpHomeList homeListBean;
    protected DDModule.SeekhelpConfig seekhelpConfig;
    protected ImageView menuUser;
    protected ImageView menuPublish;
    protected TextView titleView;

    private ListViewLayout listLayout;
    private DataAdapter listAdapter;
    /**
     * Remembered so that a reload keeps the current filter. It is reset to true each time the view
     * is built.
     */
    private boolean showAll = true;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Work off the main thread; the Runnable it returns runs on the main thread. */
    private interface Task {
        /**
         * Runs on a worker thread. An IOException thrown here becomes a network-failure toast in
         * execute.
         */
        Runnable run() throws IOException;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has to run first, because that is where module is read from the fragment
        // arguments.
        seekhelpConfig = module.seekhelpConfig;
    }

    /** Adds the module's own views to the page, over the list. */
    public abstract void setDetailView(FrameLayout rootView);

    /** The height of what stands over the top of the list. */
    public abstract int getListPaddingTop();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        FrameLayout rootView = new FrameLayout(mContext);
        listLayout = new ListViewLayout(mContext);
        listLayout.setDataLoadListener(this);
        ListView listView = listLayout.getListView();
        // The top padding keeps the first row clear of the action bar and of the subclass's views
        // stacked over the list. With clipping off, rows still scroll up beneath them.
        listView.setPadding(0, getListPaddingTop(), 0, 0);
        listView.setClipToPadding(false);
        rootView.addView(listLayout);
        // Adding the action bar to this frame gives it a parent, so
        // DDBaseModuleFragment.onCreateView returns this frame as the page instead of stacking the
        // bar above it.
        rootView.addView(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, actionBar.getBarHeight()));
        // The subclass must set titleView, menuUser and menuPublish here, because the lines below
        // use them at once.
        setDetailView(rootView);
        listAdapter = new DataAdapter(this);
        listView.setAdapter(listAdapter);
        showAll = true;
        titleView.setText(getModuleTitle());
        menuUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DDController.goToUserCenter(getActivity())) {
                    DDToast.showToast(mContext, "未配置用户中心");
                }
            }
        });
        menuPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form starts with the encoded section id, for example section=7 for a post in
                // section 7. askText then appends the content.
                askText("发布求助", "/posts", "section=" + encode(getSectionId()));
            }
        });
        // With the switch on, sections load first and the posts refresh after them. Otherwise the
        // posts of getSectionId load straight away.
        if (seekhelpConfig != null && seekhelpConfig.isSwitch) {
            loadSections();
        } else {
            getCurrentList().onRefresh();
        }
        return rootView;
    }

    public ListViewLayout getCurrentList() {
        return listLayout;
    }

    /** Sizes an image menu of the action bar. */
    public ImageView getMenuView(ImageView menu) {
        // All sizes are in dip. At density 2, a menu is 60 px square with 20 px margins.
        int p = DDScreenUtils.toDip(10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DDScreenUtils.toDip(30), DDScreenUtils.toDip(30));
        lp.setMargins(p, p, p, p);
        lp.gravity = Gravity.CENTER;
        menu.setLayoutParams(lp);
        return menu;
    }

    /** Shows all loaded posts, or only those with no reply yet. */
    public void filterList(boolean all) {
        showAll = all;
        if (homeListBean != null) {
            ArrayList<SeekhelpPostBean> shown = new ArrayList<>();
            for (SeekhelpPostBean post : homeListBean.list) {
                // For example, posts with replyCount 0, 3 and 0 give three rows when all is true
                // and two when it is false.
                if (all || post.replyCount == 0) {
                    shown.add(post);
                }
            }
            // clearFirst replaces the adapter's rows rather than adding to them. If homeListBean
            // is still null, nothing changes except the stored showAll.
            listAdapter.appendData(shown, true);
        }
    }

    public String getModuleTitle() {
        return currentSection != null ? currentSection.name : module.name;
    }

    private String getSectionId() {
        return currentSection != null ? currentSection.id : module.sectionId;
    }

    /** Loads the current section's posts. */
    @Override
    public void onDataLoad(ListViewLayout listLayout) {
        // Read on the main thread before the worker starts, so the request uses the section that
        // was current when the refresh began.
        final String sectionId = getSectionId();
        execute(new Task() {

            @Override
            public Runnable run() throws IOException {
                final SeekhelpHomeList list = gson.fromJson(request("/posts?section=" + encode(sectionId), null), SeekhelpHomeList.class);
                return new Runnable() {

                    @Override
                    public void run() {
                        // homeListBean is set before filterList, which reads it. The subclass is
                        // told only after the rows are updated.
                        homeListBean = list;
                        filterList(showAll);
                        onDataLoaded(SeekhelpDataType.DATA_MAIN_LIST, list, SeekhelpDataStatus.SUCCESS);
                    }
                };
            }
        });
    }

    /** A reply to a post. */
    @Override
    public void onItemOperate(SeekhelpPostBean post) {
        // For example, a post with id 42 and the text "hi there" sends id=42&content=hi+there.
        askText("回复", "/reply", "id=" + encode(post.id));
    }

    /** Loads the sections under the module's section, then the current section's posts. */
    private void loadSections() {
        execute(new Task() {

            @Override
            public Runnable run() throws IOException {
                // Sections are requested under the module's own section, not under currentSection.
                // They come back as a JSON array, and the TypeToken lets Gson build a list of
                // SeekhelpSectionBean.
                final ArrayList<SeekhelpSectionBean> sections = gson.fromJson(request("/sections?parent=" + encode(module.sectionId), null),
                    new TypeToken<ArrayList<SeekhelpSectionBean>>() {}.getType());
                return new Runnable() {

                    @Override
                    public void run() {
                        sectionList = sections;
                        // The subclass gets the sections before the refresh, which reads
                        // getSectionId synchronously. So a currentSection set in onDataLoaded
                        // already decides which posts load.
                        onDataLoaded(SeekhelpDataType.DATA_SECTION, sections, SeekhelpDataStatus.SUCCESS);
                        getCurrentList().onRefresh();
                    }
                };
            }
        });
    }

    /** Asks for a text, posts it with the params to the server, then reloads the list. */
    private void askText(String title, final String path, final String params) {
        final EditText input = new EditText(mContext);
        new AlertDialog.Builder(mContext).setTitle(title).setView(input).setNegativeButton("取消", null)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String text = input.getText().toString().trim();
                    // The text is trimmed first, so an entry of only spaces is turned away with a
                    // toast and nothing is sent.
                    if (text.isEmpty()) {
                        DDToast.showToast(mContext, "内容不能为空");
                        return;
                    }
                    execute(new Task() {

                        @Override
                        public Runnable run() throws IOException {
                            // params is already encoded. The response body is ignored, and the
                            // list refreshes only when the request succeeds.
                            request(path, params + "&content=" + encode(text));
                            return new Runnable() {

                                @Override
                                public void run() {
                                    getCurrentList().onRefresh();
                                }
                            };
                        }
                    });
                }
            }).show();
    }

    private void execute(final Task task) {
        new Thread() {

            @Override
            public void run() {
                Runnable result;
                try {
                    result = task.run();
                } catch (IOException e) {
                    result = new Runnable() {

                        @Override
                        public void run() {
                            DDToast.showToast(mContext, "网络连接失败");
                        }
                    };
                }
                final Runnable done = result;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Skips the result once the fragment is no longer attached, so the views
                        // and context of a closed screen are not touched.
                        if (isAdded()) {
                            done.run();
                        }
                    }
                });
            }
        }.start();
    }

    /** A GET of the path, or a POST of the form when there is one. */
    private static String request(String path, String form) throws IOException {
        // The path and query are appended to the configured server base. Both the connect and the
        // read timeout are 5000 ms.
        HttpURLConnection conn = (HttpURLConnection) new URL(DDConfig.appConfig.server + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // A non-null form turns the request into a POST with a URL-encoded UTF-8 body.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 throws, and execute reports it as a network failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + ": HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) {
        // For example, "a b&c" encodes to a+b%26c, so a value cannot split the query or the form.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
