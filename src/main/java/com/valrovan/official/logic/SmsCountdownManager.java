/*
 * Runs a single 60-second SMS resend countdown, shared through a singleton. start builds an
 * Android CountDownTimer with one-second ticks. Each tick stores the remaining milliseconds and
 * passes them to the current listener. When time runs out, the listener's onFinish runs and reset
 * returns the manager to idle. Idle means a null timer and Long.MIN_VALUE as time left, which is
 * what isFinished tests.
 */
package com.valrovan.official.logic;

import android.os.CountDownTimer;

/**
 * 短信倒计时管理单例类，保证同一时间内只会存在一份倒计时
 */

public class SmsCountdownManager {

    public static final long COUNT_TIME = 60 * 1000;
    private CountDownTimer mTimer = null;
    /**
     * Long.MIN_VALUE means no countdown; otherwise this holds the value from the latest tick.
     */
    private long mTimeLeft = Long.MIN_VALUE;
    private CountdownListener mListener = emptyListener();

    /**
     * 单例
     */
    private static SmsCountdownManager sInstance;

    public synchronized static SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }
        return sInstance;
    }

    /**
     * @return 返回剩余毫秒数
     */
    public long getTimeLeft() {
        return mTimeLeft;
    }

    public boolean isFinished(){
        // True only when idle; a started timer counts as unfinished even before its first tick.
        return mTimer == null && mTimeLeft == Long.MIN_VALUE;
    }

    public void reset() {
        // Call only while a timer exists, because mTimer is used without a null check.
        mTimer.cancel();
        mTimer = null;
        mTimeLeft = Long.MIN_VALUE;
        // reset also drops the listener, so a new listener must be set after a reset or finish.
        mListener = emptyListener();
    }

    public void setCountdownListener(CountdownListener listener) {
        // null is replaced by a no-op listener, so the timer callbacks never need a null check.
        mListener = listener == null ? emptyListener() : listener;
    }

    public void start() {
        // 60000 ms in total, with a tick every 1000 ms.
        start(COUNT_TIME, 1000);
    }

    private void start(long time, long interval) {
        if (!isFinished()){
            // Starting again cancels the running countdown, keeping at most one timer alive; the
            // listener set for the new countdown stays.
            CountdownListener listener = mListener;
            reset();
            mListener = listener;
        }
        mTimer = new CountDownTimer(time, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mListener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The listener gets onFinish before reset swaps it for the no-op one.
                mListener.onFinish();
                reset();
            }
        }.start();
    }

    public static interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Returns a fresh listener that ignores both callbacks.
     */
    private static CountdownListener emptyListener() {
        return new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
    }
}
