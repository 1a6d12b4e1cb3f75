/*
 * Public mutable holder of an icon, a title and an action string.
 */
package com.alsania.domain;

public class DiscoverItem {

    public String icon;
    public String title;
    public String action;
}
