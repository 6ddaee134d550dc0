/*
 * Builds a banner from the ln5_login_success layout, fills its tips text and button label from
 * string resources by mode, and starts a one-shot timer that asks the listener to close the banner
 * after showTime milliseconds. A button press cancels that timer before it reports the click, so
 * after a click the timer cannot post a later close. The owner must call destroyTask when it
 * removes the banner so a pending close does not fire afterwards.
 */
package com.valrovan.official.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录成功后顶部弹出的横幅
 * 普通模式：欢迎语 + 切换账号按钮；绑定模式：绑定手机提示 + 绑定按钮
 * 到达显示时长后回调 closeListener，按钮回调 btnClickListener
 */
public class LoginSuccessView extends LinearLayout {

    /**
     * Timer tasks run on the timer's own thread, so the close callback is posted through this
     * main-looper handler to reach the listener on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mTimer;
    private TimerTask mTimerTask;

    public LoginSuccessView(Activity activity, UserBean user, boolean bindMode, long showTime,
                            WindowManager.LayoutParams params, final Listener listener) {
        super(activity);
        ResourcesUtil rs = ResourcesUtil.get();
        LayoutInflater.from(activity).inflate(rs.getLayout("ln5_login_success"), this, true);

        TextView tipsTxt = (TextView) findViewById(rs.getId("ln5_login_success_tips_txt"));
        Button actionBtn = (Button) findViewById(rs.getId("ln5_login_success_btn"));

        // A null user or a null account becomes an empty string, so the tips show an empty account
        // instead of the text null.
        String account = user == null || user.getAccount() == null ? "" : user.getAccount();
        if (bindMode) {
            tipsTxt.setText(activity.getString(rs.getString("ln5_login_success_bind_tips"), account));
            actionBtn.setText(activity.getString(rs.getString("ln5_login_success_bind")));
        } else {
            tipsTxt.setText(activity.getString(rs.getString("ln5_login_success_welcome"), account));
            actionBtn.setText(activity.getString(rs.getString("ln5_login_success_switch")));
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyTask();
                if (listener != null) {
                    listener.btnClickListener();
                }
            }
        });

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.closeListener();
                        }
                    }
                });
            }
        };
        // showTime is a delay in milliseconds: Timer.schedule rejects a negative value with
        // IllegalArgumentException, and zero closes the banner almost at once.
        mTimer.schedule(mTimerTask, showTime);
    }

    /**
     * Stops the pending auto close; called when the banner is removed.
     */
    public void destroyTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface Listener {
        void closeListener();

        void btnClickListener();
    }
}
