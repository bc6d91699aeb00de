/*
 * Sets up process-wide state when the app starts: first the screen metrics, then the config read
 * from assets. It keeps the instance for static lookup.
 */
package com.alsavo.baseui.context;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DDUIApplication extends Application {
    public static final String CONFIG_FILE = "config.json";
    private static DDUIApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DDScreenUtils.init(getResources().getDisplayMetrics());
        // A missing or unreadable config file stops the app at start, because screens read their
        // colours and server from DDConfig.
        try (InputStream in = getAssets().open(CONFIG_FILE)) {
            DDConfig.load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no " + CONFIG_FILE + " in assets", e);
        }
    }

    public static DDUIApplication getApp() {
        return app;
    }

    public static View getView(Context context, int layoutId) {
        // With no parent given, the inflated view comes back unattached, for callers such as the
        // row holders to place themselves.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** In preview, taps that would leave the screen do nothing. */
    public static boolean isPreview() {
        return DDConfig.appConfig.isPreview;
    }
}
