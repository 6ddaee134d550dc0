/*
 * Model of an announcement: a scene string that selects how it is presented, an action string and
 * a data string. Nested classes hold constants for the known scene and action values, and
 * isSupportedScene checks the scene against them.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class AnnounceContent {
    /**
     * Known values of scene, compared by exact, case-sensitive string equality.
     */
    public static class SceneType {
        public static final String PROTO = "proto";
        public static final String WEBVIEW = "webview";
        public static final String PICTURE = "picture";
        public static final String MESSAGE = "message";
        public static final String ANIMATION = "animation";
    }

    /**
     * Known values of action; NativeContent compares its own action fields to CLOSE.
     */
    public static class ActionType {
        public static final String TOAST = "toast";
        public static final String OPEN_FLOW = "open_flow";
        public static final String OPEN_LINK = "open_link";
        public static final String URL_SCHEME = "url_scheme";
        public static final String CLOSE = "close";
        public static final String FLOAT_RED_DOT = "float_red_dot";
    }
    @SerializedName("scene")
    private String scene;

    @SerializedName("action")
    private String action;

    @SerializedName("data")
    private String data;

    public AnnounceContent(String scene, String action, String data) {
        this.scene = scene;
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getScene() {
        return scene;
    }

    /**
     * True for proto, webview, picture and animation. Message, any other value and a null scene
     * give false, since each check calls equals on the constant.
     */
    public boolean isSupportedScene() {
        return SceneType.PROTO.equals(getScene())
                || SceneType.WEBVIEW.equals(getScene())
                || SceneType.PICTURE.equals(getScene())
                || SceneType.ANIMATION.equals(getScene());
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        return "AnnounceContent{" +
                "scene=" + scene +
                ", action=" + action +
                ", data=" + data +
                '}';
    }
}
