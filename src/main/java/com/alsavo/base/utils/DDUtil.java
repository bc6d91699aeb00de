package com.alsavo.base.utils;

public class DDUtil {

    /**
     * The config keeps many sizes as strings; anything that is not a whole number counts as 0.
     */
    public static int parseInt(String value) {
        try {
            // Surrounding spaces are allowed, so " 12 " gives 12. Null also gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
