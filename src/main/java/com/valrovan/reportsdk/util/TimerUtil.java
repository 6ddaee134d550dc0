/*
 * Schedules a java.util.Timer task that resends one kind of report through ReportManager, chosen
 * by the method string given to the constructor. The task counts its own runs and sends only on
 * the 2nd, 4th, 6th and 8th, so a repeating schedule sends at most four times. setDelay and
 * setDelayTime must be called before a start method, which reads them when scheduling; after
 * cancel the instance cannot start again.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class TimerUtil {


    private static final String lnLogin = "lnsdkLogin";
    private static final String fusionLogin = "fusionLogin";
    private static final String createRole = "createRole";

    private static String TAG = Timer.class.getSimpleName();
    private Context mContext;
    private Timer timer = null;
    private TimerTask task = null;
    private long mDelayTime = 1000;
    private long mDelay     = 0L;
    private int  count      = 0;

    /**
     * Only builds the timer and task; nothing runs until a start method schedules the task, which
     * then runs on the Timer's background thread.
     */
    public TimerUtil(final Context context, final String method, final JSONArray jsonArray) {

        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                count++;

                // With the defaults (mDelay 0, mDelayTime 1000), run n happens at (n-1)*1000 ms,
                // so sends go out at about 1000, 3000, 5000 and 7000 ms.
                if (count == 2 || count == 4 || count == 6 || count == 8) {
                    Log.i(TAG, "重试计时-当前秒数-" + count + "/" + method);
                } else {
                    return;
                }
                // Later runs keep raising count before this response arrives, and the anonymous
                // callback can only capture a final local.
                final int sendCount = count;

                switch (method) {
                    case lnLogin: //标准登录计时器
                        // Only this branch reports back to the listener, with the tick that
                        // sent the request.
                        ReportManager.getInstance().lnsdkLoginReport(true, context, jsonArray, new IResponse<BaseResponse>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(Pair<Integer, String> err) {
                                //重试错误
                                if (mOnTimerListener != null) {
                                    mOnTimerListener.onRetryFailure(sendCount);
                                    Log.i(TAG, "重试方法-onRetryFailure-重试秒数" + sendCount);
                                }
                            }

                            @Override
                            public void onComplete(BaseResponse s) {
                                //重试成功
                                if (mOnTimerListener != null) {
                                    mOnTimerListener.onRetrySuccess(sendCount, s.ret);
                                    Log.i(TAG, "重试方法-onRetrySuccess-重试秒数" + sendCount);
                                }
                            }
                        });
                        break;
                    case fusionLogin: //融合版登录计时器
                        ReportManager.getInstance().fusionLoginReport(context, jsonArray);
                        Log.i(TAG, "重试方法-融合登录-重试秒数" + count);
                        break;
                    case createRole: //创建角色计时器
                        ReportManager.getInstance().clientEventReport(context, "create_role", jsonArray);
                        Log.i(TAG, "重试方法-融合登录-重试秒数" + count);
                        break;
                    default:
                        Log.i(TAG, "重试未定义类型-" + method);
                        break;
                }

            }

        };

    }

    /**
     * Read when a response arrives, so a listener set after the task starts still takes effect.
     */
    private TimerListener.OnTimerListener mOnTimerListener;

    /**
     * 取消计时器
     */
    public void cancel() {
        // Nulling timer turns later start calls into no-ops instead of scheduling on a cancelled
        // Timer, which would throw IllegalStateException.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
            Log.i(TAG, "取消重试任务");
        }

    }

    /**
     * 设置延时启动间隔
     * @param delay 毫秒数
     */
    public void setDelay(long delay){
        mDelay = delay;
        Log.i(TAG, "重试任务-启动定时器延时调用-" + mDelay);
    }
    /**
     * 设置计时时间间隔
     */
    public void setDelayTime(long mills) {
        mDelayTime = mills;
        Log.i(TAG, "重试任务-设置时间间隔-" + mDelayTime);
    }

    public void setTimerListener(TimerListener.OnTimerListener onTimerListener) {
        mOnTimerListener = onTimerListener;
    }

    /**
     * 启动单次调用
     */
    public void startOnceTimer() {
        // A TimerTask can be scheduled only once, so calling either start method a second time
        // throws IllegalStateException. A single run leaves count at 1, which the task's filter
        // skips.
        if (timer != null) {
            timer.schedule(task, mDelay);
            Log.i(TAG, "重试任务-启动单次调用");
        }

    }

    /**
     * 启动循环任务
     */
    public void startRecycle() {
        if (timer != null) {
            // Fixed-delay repetition: each run is timed from the previous one, so a late run
            // pushes back the following ones.
            timer.schedule(task, mDelay, mDelayTime);
            Log.i(TAG, "重试任务-启动循环调用");
        }
    }


}
