/*
 * Runs a caller-supplied ScheduleListener repeatedly on a java.util.Timer background thread. start
 * replaces any running timer with one that fires at once and then every time milliseconds, stop
 * cancels it, and destroy cancels it and clears the reference. mTimer is static, so every caller
 * works on the same timer.
 */
package com.valrovan.reportsdk.manager;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线时长上报定时器
 */
public class ReportOnlineTimeManager {
    private static final String TAG = ReportOnlineTimeManager.class.getSimpleName();
    private static volatile ReportOnlineTimeManager mReportOnlineTimeManager;
    private Activity mActivity;

    //这是用来做定时器的
    private static Timer mTimer;

    private ReportOnlineTimeManager() {

    }

    public static ReportOnlineTimeManager getInstance() {
        if (mReportOnlineTimeManager == null) {
            synchronized (ReportOnlineTimeManager.class) {
                if (mReportOnlineTimeManager == null) {
                    mReportOnlineTimeManager = new ReportOnlineTimeManager();
                }
            }
        }
        return mReportOnlineTimeManager;
    }

    /**
     * 销毁定时器
     */
    public void destroy() {
        // Cancels the timer and clears the reference.
        if (mTimer != null) {
            Log.d(TAG, "ReportOnlineTimeManager.destroy");
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * 开始启动定时器
     *
     * @param time     时间间隔
     * @param listener 定时执行的任务
     */
    public void start(Activity activity, long time, final ScheduleListener listener) {
        Log.d(TAG, "ReportOnlineTimeManager.start");

        // Cancels any previous timer first, so calling start twice never leaves two timers
        // running.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        // Delay 0 runs the first tick immediately. This schedule overload uses fixed-delay
        // repetition and throws IllegalArgumentException when time is not positive.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "ScheduleListener.schedule");
                // Runs on the Timer's own thread, not the Activity's UI thread. An exception
                // thrown from schedule() ends that thread, and the timer stops firing.
                listener.schedule();
            }
        }, 0, time);
    }


    /**
     * 停止定时器
     */
    public void stop(){
        if (mTimer != null){
            Log.d(TAG, "ReportOnlineTimeManager.stop");
            // mTimer keeps its cancelled Timer, so a later start or destroy still finds it
            // non-null. Cancelling it again has no effect.
            mTimer.cancel();
        }
    }




    /**
     * 定时执行的任务
     */
    public interface ScheduleListener {
        void schedule();
    }


}
