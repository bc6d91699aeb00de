package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The posts of a section, newest first, with the section's total count.
 */
public class SeekhelpHomeList implements Serializable {
    /**
     * Kept apart from list; the board shows this as the topic total.
     */
    public int seekhelpTotal;
    /**
     * Row 0 is the latest post.
     */
    public ArrayList<SeekhelpPostBean> list;
}
