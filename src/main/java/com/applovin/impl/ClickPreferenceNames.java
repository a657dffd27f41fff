/*
 * Maps 1 to "IN_APP_BROWSER", 2 to "EXTERNAL_BROWSER", and any other int, 0 included, to the text
 * "null".
 */
package com.applovin.impl;

/**
 * Names of the click preference, an enum that the compiler stores as its position counted from 1.
 */
public final class ClickPreferenceNames {
    public static String nameOf(int value) {
        return value == 1 ? "IN_APP_BROWSER" : value == 2 ? "EXTERNAL_BROWSER" : "null";
    }
}
