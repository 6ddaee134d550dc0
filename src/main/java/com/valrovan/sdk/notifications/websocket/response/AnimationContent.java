/*
 * Gson model for an animation payload: a list of AnimationData entries plus a scene_data object
 * parsed as AnnounceContent. AnimationData can also be written to and read from an Android Parcel.
 */
package com.valrovan.sdk.notifications.websocket.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnimationContent {

    public static class AnimationData implements Parcelable {
        @SerializedName("url")
        private String url;

        @SerializedName("action")
        private String action;

        @SerializedName("times")
        private int loops = 1;

        public AnimationData() {
        }

        /**
         * Reads url, action and loops in the same order writeToParcel writes them; changing one
         * order without the other mixes up the values.
         */
        protected AnimationData(Parcel in) {
            url = in.readString();
            action = in.readString();
            loops = in.readInt();
        }

        public String getAction() {
            return action;
        }

        public int getLoops() {
            return loops;
        }

        public String getUrl() {
            return url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setLoops(int loops) {
            this.loops = loops;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "AnimationData{" +
                    "url='" + url + '\'' +
                    ", action='" + action + '\'' +
                    ", loops='" + loops + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(action);
            dest.writeInt(loops);
        }

        /**
         * Required by Parcelable to rebuild single instances and arrays when unparcelling.
         */
        public static final Creator<AnimationData> CREATOR = new Creator<AnimationData>() {
            @Override
            public AnimationData createFromParcel(Parcel in) {
                return new AnimationData(in);
            }

            @Override
            public AnimationData[] newArray(int size) {
                return new AnimationData[size];
            }
        };
    }

    @SerializedName("animation_data")
    private List<AnimationData> animationData;

    @SerializedName("scene_data")
    private AnnounceContent sceneData;

    public List<AnimationData> getAnimationData() {
        return animationData;
    }

    public AnnounceContent getSceneData() {
        return sceneData;
    }

    public void setAnimationData(List<AnimationData> animationData) {
        this.animationData = animationData;
    }

    public void setSceneData(AnnounceContent sceneData) {
        this.sceneData = sceneData;
    }

    @Override
    public String toString() {
        // Prints sceneData under the label announceContent.
        return "AnimationContent{" +
                "animationData=" + animationData +
                ", announceContent=" + sceneData +
                '}';
    }
}
