package com.valrovan.official.vo;

/**
 * 悬浮窗菜单项：sign 为 user、kefu 或 bbs
 */
public class FloatMenu {
    /**
     * sign also names the label string and the view id, "ln4_float_menu_" + sign.
     */
    public String sign;
    public String url;
    public String name;
}
