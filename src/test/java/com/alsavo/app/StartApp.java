/*
 * Runs the app once as a test. It starts the server and the main activity through AppTest's
 * helpers and waits for the first board's list. It then prints the tab texts, the action bar texts
 * and every list row, and saves the rendered window as target/screen.png.
 */
package com.alsavo.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.alsavo.app.mainui1.DDMainActivity1;
import com.alsavo.baseui.widget.DDActionBar;
import com.alsavo.stub.SeekhelpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: runs the app under Robolectric against the server stand-in, prints what the
 * screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SeekhelpServer server = AppTest.startServer();
        DDMainActivity1 activity = AppTest.launch();
        View content = activity.findViewById(R.id.menu_content);
        // Waits for more than one item, since the list's count includes any header rows.
        AppTest.waitFor(() -> AppTest.first(content, v -> v instanceof ListView && ((ListView) v).getCount() > 1) != null);
        // A further pause and idle give late background replies time to reach the screen before it
        // is drawn.
        Thread.sleep(300);
        AppTest.idle();
        System.out.println("Tabs: " + AppTest.texts(activity.findViewById(R.id.tab_layout)));
        System.out.println("Action bar: " + AppTest.texts(AppTest.first(content, v -> v instanceof DDActionBar)));
        ListView list = (ListView) AppTest.first(content, v -> v instanceof ListView);
        // getCount includes header rows, so their texts are printed too.
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + AppTest.texts(list.getAdapter().getView(i, null, list)));
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw put real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }
}
