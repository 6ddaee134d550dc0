// Stand-in for Unity's com.unity3d.player.UnityPlayer (shipped only inside the Unity engine's
// classes.jar, not served by any registry). It renders nothing: it is an empty view that remembers
// the current activity and prints every message sent to the game on standard output.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    /**
     * The activity hosting the player; the SDK bridges read it to reach the game's activity.
     */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Sends a message to a method of a game object. With no engine here, the message is printed
     * so a person can see what the game would receive.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            requestFocus();
        }
    }
}
