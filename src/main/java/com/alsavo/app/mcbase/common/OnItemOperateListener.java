package com.alsavo.app.mcbase.common;

import com.alsavo.commons.bean.SeekhelpPostBean;

/**
 * The operation on a post of the list: a reply.
 */
public interface OnItemOperateListener {

    /**
     * Gets the post of the row whose reply action was tapped.
     */
    void onItemOperate(SeekhelpPostBean post);
}
