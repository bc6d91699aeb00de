package com.alsavo.commons.v2.config;

import java.io.Serializable;

/**
 * How a module is shown: its container type and the fragment class of its screen.
 */
public class DDComponentConfig implements Serializable {
    public String container_type;
    /**
     * Fully qualified class name; DDController builds it by reflection with no arguments.
     */
    public String fragment;
}
