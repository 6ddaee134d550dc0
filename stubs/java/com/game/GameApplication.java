// Stand-in for the game's own Application class (the game is the host program, which is not here).
// CompatApplication creates it from the manifest's LN_GAME_APPLICATION, attaches its base context
// and hands it onCreate; it prints that, so a person sees the game's application start.
package com.game;

import android.app.Application;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("game application: created in " + getPackageName());
    }
}
