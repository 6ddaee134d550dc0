/*
 * Gson model for a web page announcement: the page link, toast, link and URL-scheme strings, and
 * two size pairs, wv_width/wv_height and full_width/full_height.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class WebViewContent {

    /**
     * page_link is kept apart from link; both are plain strings returned as delivered, or null
     * when absent.
     */
    @SerializedName("page_link")
    private String pageLink;

    @SerializedName("toast")
    private String toast;

    @SerializedName("link")
    private String link;

    @SerializedName("url_scheme")
    private String urlScheme;

    /**
     * Integer sizes default to 0 when their keys are absent, and Gson rejects a fractional number
     * such as 1.5 for these int fields.
     */
    @SerializedName("wv_width")
    private int wvWidth;

    @SerializedName("wv_height")
    private int wvHeight;

    /**
     * full_width and full_height are read independently of wv_width and wv_height; nothing here
     * clamps or compares the two pairs.
     */
    @SerializedName("full_width")
    private int fullWidth;

    @SerializedName("full_height")
    private int fullHeight;

    public int getFullHeight() {
        return fullHeight;
    }

    public int getFullWidth() {
        return fullWidth;
    }

    public String getLink() {
        return link;
    }

    public String getPageLink() {
        return pageLink;
    }

    public String getToast() {
        return toast;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public int getWvHeight() {
        return wvHeight;
    }

    public int getWvWidth() {
        return wvWidth;
    }

    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    public void setFullWidth(int fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public void setWvHeight(int wvHeight) {
        this.wvHeight = wvHeight;
    }

    public void setWvWidth(int wvWidth) {
        this.wvWidth = wvWidth;
    }

    @Override
    public String toString() {
        // Prints all eight fields, so one call logs the whole parsed payload.
        return "WebViewContent{" +
                "pageLink='" + pageLink + '\'' +
                ", toast='" + toast + '\'' +
                ", link='" + link + '\'' +
                ", urlScheme='" + urlScheme + '\'' +
                ", wvWidth=" + wvWidth +
                ", wvHeight=" + wvHeight +
                ", fullWidth=" + fullWidth +
                ", fullHeight=" + fullHeight +
                '}';
    }
}
