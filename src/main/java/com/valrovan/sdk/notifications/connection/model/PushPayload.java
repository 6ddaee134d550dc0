/*
 * Holds a push message's title, type and content. The two text getters replace a null field with
 * "" and store it, so they never return null, and type reads 0 until it is set.
 */
package com.valrovan.sdk.notifications.connection.model;

public class PushPayload {

    private String title;
    private int type;
    private String content;

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
