/*
 * Shows one section name in a drop-down row and marks the chosen one.
 */
package com.alsavo.app.mc3.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.alsavo.app.mc3.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpSectionBean;

/**
 * A section of the drop-down; the chosen one is marked.
 */
public class SeekhelpSectionItem extends ViewHolder {
    @InjectByName
    private TextView sk_section_name;

    public SeekhelpSectionItem(Context context) {
        mContext = context;
        holder = DDUIApplication.getView(context, R.layout.seekhelp3_section_item);
        // Fills sk_section_name from the inflated seekhelp3_section_item view, matching the
        // field's name to the view's id.
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        SeekhelpSectionBean section = (SeekhelpSectionBean) data;
        // A chosen section gets a check mark before its name and the app theme colour. Any other
        // section shows the plain name in dark grey, set again on every bind, so a recycled row
        // does not keep the mark's colour.
        sk_section_name.setText(section.isChoose ? "✓ " + section.name : section.name);
        sk_section_name.setTextColor(section.isChoose ? DDThemeColorUtils.getThemeColor(null) : Color.DKGRAY);
    }
}
