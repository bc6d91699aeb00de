/*
 * Turns a colour string from the config into an int colour or a solid-colour drawable.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * A colour of the config, written "#AARRGGBB".
 */
public class DDColor implements Serializable {
    public String aColor;

    public int getColor() {
        // Color.parseColor also accepts #RRGGBB and some colour names, and throws
        // IllegalArgumentException for a string it cannot read.
        return Color.parseColor(aColor);
    }

    public Drawable getDrawable(Context context) {
        return new ColorDrawable(getColor());
    }
}
