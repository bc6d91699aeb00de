package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * One help request of the board.
 */
public class SeekhelpPostBean implements Serializable {
    public String id;
    public String author;
    /** URL of the author's avatar. */
    public String avatar;
    public String content;
    /**
     * Shown before the reply button on the row; a reply raises it by one.
     */
    public int replyCount;
}
