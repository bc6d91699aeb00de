package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * One module of the config. DDConfig.menu.more is a module too, and carries the layout of the
 * "more" grid.
 */
public class DDModule implements Serializable {
    public String id;
    public String name;
    public String eName;
    public String uiType;
    public NavBar navBar;
    public int iconHeight;
    public int iconWidth;
    public boolean isSpot;
    public boolean isHidden;
    public String sectionId;
    /** Images in assets: the icon, and the icon of the selected tab. */
    public String icon;
    public String iconSelected;
    public DDColor textColor;
    public DDColor themeColor;
    public DDColor uiBg;
    public SeekhelpConfig seekhelpConfig;

    // the "more" grid
    public int eachLineCount;
    public Divider divider;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int uiPaddingBottom;
    public int style;
    public float layoutWHScale;
    public int itemGravity;
    public int padding;
    public int height;
    public int width;
    public int iconTextSpace;
    public int textSize;

    public static class NavBar implements Serializable {
        public int textSize;
        public DDColor textColor;
        public DDColor bg;
    }

    public static class Divider implements Serializable {
        public float height;
        public DDColor bg;
    }

    public static class SeekhelpConfig implements Serializable {
        /** The board may switch between the sections under its own. */
        public boolean isSwitch;
    }

    public Drawable getIconDrawable(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // The selected state must go in first: StateListDrawable takes the first matching entry
        // and the empty state set matches everything.
        drawable.addState(new int[] { android.R.attr.state_selected }, loadAsset(context, iconSelected));
        drawable.addState(new int[0], loadAsset(context, icon));
        return drawable;
    }

    private static Drawable loadAsset(Context context, String name) {
        // Both images are read anew on each call.
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            // A wrong icon name in the config fails here, naming the file, instead of leaving a
            // blank icon.
            throw new IllegalStateException("icon " + name + " is not in assets", e);
        }
    }

    /** The module's own text colour, else the menu's. */
    public int getTextColor() {
        // When the module has no text colour, the menu must have one, or this throws
        // NullPointerException.
        return (textColor != null ? textColor : DDConfig.menu.textColor).getColor();
    }

    /** The module's background, none when it has no uiBg. */
    public Drawable getBackgroundColor() {
        // DDColor.getDrawable does not use its context, so null is enough here.
        return uiBg == null ? null : uiBg.getDrawable(null);
    }
}
