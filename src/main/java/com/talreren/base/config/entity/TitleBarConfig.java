/*
 * Plain title bar settings; visible starts true and the other ints start at 0.
 */
package com.talreren.base.config.entity;

public class TitleBarConfig {
    public boolean visible = true;
    public int leftIconRes;
    public int rightIconRes;
    public int backgroundColor;
    public int titleColor;
}
