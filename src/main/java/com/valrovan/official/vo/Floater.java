/*
 * Plain holder for the floating-ball settings; its strings are stored unparsed and unchecked.
 */
package com.valrovan.official.vo;

import java.util.List;

/**
 * 悬浮窗配置：is_show 为 "1" 时显示，x、y 为屏幕宽高的比例
 */
public class Floater {
    public String is_show;
    public String x;
    public String y;
    public List<FloatMenu> menus;
}
