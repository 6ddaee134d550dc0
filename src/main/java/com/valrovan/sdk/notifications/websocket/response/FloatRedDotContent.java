/*
 * Gson model for the show flag of a floating red dot.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class FloatRedDotContent {
    @SerializedName("show")
    private int show;

    public void setShow(int show) {
        this.show = show;
    }

    /**
     * Any nonzero value counts as shown, so 2 gives true; a missing key leaves 0, which gives
     * false.
     */
    public boolean isShow() {
        return show != 0;
    }

    @Override
    public String toString() {
        return "FloatRedDotContent{" +
                "show=" + show +
                '}';
    }
}
