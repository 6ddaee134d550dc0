// Stand-in for the NotchFit library's com.wcl.notchfit.args.NotchProperty (the library is not
// served by Maven Central): the notch flag and size, in pixels, as measured by NotchFit.fit.
package com.wcl.notchfit.args;

public class NotchProperty {
    private boolean notchEnable;
    private int notchWidth;
    private int notchHeight;

    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
