package com.alsavo.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images from URLs into ImageViews off the main thread. Each load is kept under a tag, so a
 * screen can drop its loads when it goes.
 */
public class DDImageLoader {
    /**
     * Two threads, so at most two images download at once; the rest wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final HashMap<String, List<Future<?>>> loads = new HashMap<>();

    /**
     * Synchronized with cancel, because loads is a plain HashMap reached from any caller.
     */
    public static synchronized void load(final String url, final ImageView view, String tag) {
        // A recycled row keeps the last URL asked for it, so an older load does not overwrite it.
        view.setTag(url);
        Future<?> load = executor.submit(new Runnable() {

            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A load cancelled while downloading or decoding posts nothing.
                    // Thread.interrupted also clears the flag.
                    if (Thread.interrupted()) {
                        return;
                    }
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // the view keeps its placeholder
                }
            }
        });
        if (!loads.containsKey(tag)) {
            loads.put(tag, new ArrayList<Future<?>>());
        }
        // Finished loads have nothing left to cancel, so a long-lived screen does not pile them up.
        loads.get(tag).removeIf(Future::isDone);
        loads.get(tag).add(load);
    }

    public static synchronized void cancel(String tag) {
        // The tag is forgotten, so later loads under it start a new list.
        List<Future<?>> tagged = loads.remove(tag);
        if (tagged != null) {
            for (Future<?> load : tagged) {
                // cancel(true) interrupts a running load, and a queued one never starts.
                load.cancel(true);
            }
        }
    }
}
