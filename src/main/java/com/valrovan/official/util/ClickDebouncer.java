package com.valrovan.official.util;

import android.os.SystemClock;
import android.view.View;

import com.valrovan.official.common.ValroVanContext;

/**
 * 防止按钮连续点击：间隔内的再次点击被忽略
 */
public class ClickDebouncer {

    /* 服务器未下发按钮间隔时使用的默认值（毫秒） */
    private static final long DEFAULT_INTERVAL = 1000L;

    /**
     * The interval is the init result's button_interval, read as milliseconds when each click
     * arrives; DEFAULT_INTERVAL is used while it is not positive.
     */
    public static void setDebouncedClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // There is one timestamp per listener set, so each view is debounced on its own. 0
            // means no click has passed yet.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // initResultBean must be set before the first click arrives.
                long interval = ValroVanContext.initResultBean.buttonInterval > 0
                        ? ValroVanContext.initResultBean.buttonInterval : DEFAULT_INTERVAL;
                long now = SystemClock.elapsedRealtime();
                // Example: with an interval of 1000 and a click passed at 5000, a click at 5600 is
                // dropped and one at 6000 passes. Dropped clicks do not move the window.
                if (mLastClickTime != 0 && now - mLastClickTime < interval) {
                    return;
                }
                mLastClickTime = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
