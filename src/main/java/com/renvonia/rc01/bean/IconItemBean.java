/*
 * A plain holder for one grid entry's title and drawable resource id.
 */
package com.renvonia.rc01.bean;

/**
 * One entry of the main grid: its title and its icon's resource id.
 */
public class IconItemBean {
    public String name;
    public int icon;

    public IconItemBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
