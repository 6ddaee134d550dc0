// Stand-in for the NotchFit library's com.wcl.notchfit.core.OnNotchCallBack (the library is not
// served by Maven Central).
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
