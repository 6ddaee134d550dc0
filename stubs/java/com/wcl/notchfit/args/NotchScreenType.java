// Stand-in for the NotchFit library's com.wcl.notchfit.args.NotchScreenType (the library is not
// served by Maven Central). Only the value the app uses is declared.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    /**
     * The activity is laid out full screen, into the notch area.
     */
    FULL_SCREEN
}
