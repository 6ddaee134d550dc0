/*
 * Gson model for a natively drawn announcement: background, content image, text and button image,
 * plus toast, link and URL-scheme values. The background, content image and text each have a
 * companion _ac action string, which is exposed only as a check for the close action.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class NativeContent {

    @SerializedName("bg")
    private String bgUrl;

    /**
     * Compared only against ActionType.CLOSE; no getter or setter returns or changes the raw
     * value.
     */
    @SerializedName("bg_ac")
    private String bgAc;

    @SerializedName("content_img")
    private String contentImageUrl;

    @SerializedName("content_img_ac")
    private String contentImageAc;

    @SerializedName("text")
    private String text;

    @SerializedName("text_ac")
    private String textAc;

    @SerializedName("btn_img")
    private String actionImageUrl;

    /**
     * Toast, link and url_scheme are returned as delivered, and each getter gives null when its
     * key is absent.
     */
    @SerializedName("toast")
    private String toast;

    @SerializedName("link")
    private String link;

    @SerializedName("url_scheme")
    private String urlScheme;

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getToast() {
        return toast;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    /**
     * True only for the exact lowercase string close; a missing key leaves null, which gives
     * false, as does any other action value.
     */
    public boolean isBgAcClose() {
        return AnnounceContent.ActionType.CLOSE.equals(bgAc);
    }

    public boolean isContentImageAcClose() {
        return AnnounceContent.ActionType.CLOSE.equals(contentImageAc);
    }

    public boolean isTextAcClose() {
        return AnnounceContent.ActionType.CLOSE.equals(textAc);
    }

    public void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    @Override
    public String toString() {
        // Lists all ten fields, including the three action strings that have no getter.
        return "NativeContent{" +
                "bgUrl='" + bgUrl + '\'' +
                ", bgAc='" + bgAc + '\'' +
                ", text='" + text + '\'' +
                ", textAc='" + textAc + '\'' +
                ", contentImageUrl='" + contentImageUrl + '\'' +
                ", contentImageAc='" + contentImageAc + '\'' +
                ", actionImageUrl='" + actionImageUrl + '\'' +
                ", toast='" + toast + '\'' +
                ", link='" + link + '\'' +
                ", urlScheme='" + urlScheme + '\'' +
                '}';
    }
}
