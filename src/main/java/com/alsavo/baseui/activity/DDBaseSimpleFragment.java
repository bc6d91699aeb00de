/*
 * Keeps the attached activity as mContext for subclasses. It stays null until onAttach runs.
 */
package com.alsavo.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class DDBaseSimpleFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
}
