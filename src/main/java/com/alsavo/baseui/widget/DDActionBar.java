/*
 * Lays out a horizontal bar in this order: back button, a weighted title area, a box for module
 * menus, and a settings button. When tapped, the two buttons cast the bar's context to
 * DDHomeEvent, so the bar must be built with a context that implements it. Modules add menus with
 * addCustomerMenu and can replace the centred title through setTitle.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.interfaces.DDHomeEvent;

/**
 * The title bar of a module screen: back at the left, the title, the module's menus, and settings
 * at the right. Its context is the main activity, which handles the two buttons.
 */
public class DDActionBar extends LinearLayout {
    public final TextView title;
    private final FrameLayout titlePlace;
    private final LinearLayout menus;

    public DDActionBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(getButton("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DDHomeEvent) getContext()).moduleLeftClick();
            }
        }));
        titlePlace = new FrameLayout(context);
        // Width 0 with weight 1 gives the title area all the width the buttons and menus leave, so
        // the title is centred in that space.
        addView(titlePlace, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setSingleLine();
        titlePlace.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menus = new LinearLayout(context);
        menus.setGravity(Gravity.CENTER_VERTICAL);
        addView(menus, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(getButton("设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DDHomeEvent) getContext()).moduleRightClick();
            }
        }));
    }

    private TextView getButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        // Each button takes the bar's full height and 10 dip of side padding, which widens the
        // touch area beyond the text.
        button.setPadding(DDScreenUtils.toDip(10), 0, DDScreenUtils.toDip(10), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        button.setOnClickListener(listener);
        return button;
    }

    public int getBarHeight() {
        // 48 dip, for example 144 px at density 3. Module pages use it as the bar's layout height.
        return DDScreenUtils.toDip(48);
    }

    /** Menus stand at the right, before the settings button. */
    public void addCustomerMenu(int id, View menu) {
        // The id is set on the view so the menu can be looked up with findViewById.
        menu.setId(id);
        menus.addView(menu);
    }

    /** titleLayout, which holds titleView, takes the place of the title. */
    public void setTitle(View titleView, View titleLayout) {
        // Removes the old title first, so repeated calls leave only the newest layout, centred in
        // the title area.
        titlePlace.removeAllViews();
        titlePlace.addView(titleLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
