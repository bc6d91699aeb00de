// Stand-in for the Sina video SDK's player controller: this app shows no video, so it plays nothing
// and consumes no key.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.view.KeyEvent;

public class VDVideoViewController {
    private static final VDVideoViewController instance = new VDVideoViewController();

    public static VDVideoViewController getInstance(Context context) {
        return instance;
    }

    /** Whether the player took the key: never, as nothing plays. */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
