package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * One section a board can show; the section drop-down lists them.
 */
public class SeekhelpSectionBean implements Serializable {
    public String id;
    public String name;
    /** Marks the section the board shows. */
    public boolean isChoose;
}
