/*
 * Base activity that stores itself as both mActivity and mContext in onCreate. holdGoBack answers
 * true unless a subclass overrides it.
 */
package com.alsavo.baseui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DDBaseMainActivity extends FragmentActivity {
    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
    }

    /** Whether back presses are first offered to the video player. */
    protected boolean holdGoBack() {
        return true;
    }
}
