/*
 * Binds one post into a list row that the ListView may recycle. The constructor inflates the
 * layout and fills the fields by name, and setData updates them for each post. A tap on reply
 * passes the row's current post to the listener set with setItemOperateListener.
 */
package com.alsavo.app.mc3.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mc3.R;
import com.alsavo.app.mcbase.common.OnItemOperateListener;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpPostBean;
import com.alsavo.commons.config.DDModule;

/**
 * A post of the board: the author with the avatar, the text, the reply count and the reply
 * action.
 */
public class SeekhelpItem extends ViewHolder {
    /** The tag of the avatar loads, which the board cancels when it goes. */
    public static final String IMG_TAG = "imageLoader";
    /**
     * Injection fills these from views in seekhelp3_item whose ids match the field names.
     */
    @InjectByName
    private ImageView sk_item_avatar;
    @InjectByName
    private TextView sk_item_author;
    @InjectByName
    private TextView sk_item_content;
    @InjectByName
    private TextView sk_item_reply_count;
    @InjectByName
    private TextView sk_item_reply;
    private SeekhelpPostBean post;
    private OnItemOperateListener listener;

    public SeekhelpItem(Context context, DDModule.SeekhelpConfig config) {
        mContext = context;
        holder = DDUIApplication.getView(context, R.layout.seekhelp3_item);
        Injection.init(this, holder);
        // The listener is read when the tap happens, so it must be set before the first tap.
        sk_item_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemOperate(post);
            }
        });
    }

    public void setItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(int position, Object data) {
        // Kept so the reply tap reports the post this row shows now, not the one the row was built
        // for.
        post = (SeekhelpPostBean) data;
        sk_item_author.setText(post.author);
        sk_item_content.setText(post.content);
        // For example, a replyCount of 3 shows 3 followed by the label.
        sk_item_reply_count.setText(post.replyCount + " 回复");
        // Clears the last avatar so a recycled row does not show another author's image while this
        // one loads.
        sk_item_avatar.setImageDrawable(null);
        DDImageLoader.load(post.avatar, sk_item_avatar, IMG_TAG);
    }
}
