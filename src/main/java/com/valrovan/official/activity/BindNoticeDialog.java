package com.valrovan.official.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.ResourcesUtil;

import java.io.File;

/**
 * 绑定提醒UI.
 *
 */

@Deprecated
public class BindNoticeDialog {
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UNAME = "username";

    /**
     * The dialog is built when the instance is created, so ApiAgent.curActivity and
     * ValroVanContext.initResultBean must already be set before showBindNoticeDialog is called.
     */
    private Dialog mDialog = new Dialog(ApiAgent.curActivity, ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
    private String mUid;
    private String mToken;
    private String mUname;
    private String mPsw;

    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mSubmitBtn;
    private LinearLayout mSkipBtn;
    private TextView mSkipTimerTxt;

    private CountDownTimer mCountDownTimer;
    private BindNoticeEvent mNoticeEvent = new BindNoticeEvent();

    @Deprecated
    public static void showBindNoticeDialog(String uid, String token, String uname, String psw) {
        // The dialog is suppressed only when all of these hold: a cert result exists,
        // anti-addiction is on, force_cert_status is 0, and isForce() is true. In every other case
        // the dialog is created and shown.
        if(ValroVanContext.certResult != null && ValroVanContext.initResultBean.isAntiAddiction && ValroVanContext.certResult.getForce_cert_status() == 0) {
            if(ValroVanContext.certResult.isForce()) {
                return;
            }
        }
        BindNoticeDialog dialog = new BindNoticeDialog(uid, token, uname, psw);
        dialog.show();
    }



    /**
     * The content view is set before setupViews, so that findViewById can locate the layout's
     * views.
     */
    private BindNoticeDialog(String uid, String token, String uname, String psw) {
        mUid = uid;
        mToken = token;
        mUname = uname;
        mPsw = psw;
        mDialog.setContentView(ResourcesUtil.get().getLayout("ln4_bind_notice"));

        setupViews();
    }

    private void setupViews() {
        mAccountTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_account_txt"));
        mPasswordTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_password_txt"));
        mSkipBtn = (LinearLayout) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_skip_btn"));
        mSkipTimerTxt = (TextView) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_skip_timer_txt"));
        mSubmitBtn = (Button) mDialog.findViewById(ResourcesUtil.get().getId("ln4_bind_notice_submit_btn"));

        mSkipBtn.setOnClickListener(mNoticeEvent);
        mSubmitBtn.setOnClickListener(mNoticeEvent);

        mAccountTxt.setText(mUname);
        mPasswordTxt.setText(mPsw);
    }

    /**
     * A bind_sec of 0 skips at once, right after show(). In that case no timer is created and
     * mCountDownTimer stays null.
     */
    private void countdown() {
        if (ValroVanContext.initResultBean.bind_sec == 0) {
            mNoticeEvent.skip();
            return;
        }

        // With bind_sec 5, the timer runs 5000 ms and ticks every 500 ms.
        mCountDownTimer = new CountDownTimer(ValroVanContext.initResultBean.bind_sec * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division. With 2500 ms left,
                // 2500 / 1000 + 1 shows 3, so the label counts down from bind_sec rather than
                // ending on 0.
                mSkipTimerTxt.setText(String.valueOf((int) millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // Both buttons are made unclickable before the automatic skip, so a late tap
                // cannot trigger skip or submit a second time.
                mSkipBtn.setClickable(false);
                mSubmitBtn.setClickable(false);
                mNoticeEvent.skip();
            }
        }.start();
    }

    /**
     * The dialog is shown before the countdown starts, so an immediate skip still acts on a
     * displayed dialog.
     */
    private void show() {
        mDialog.show();
        countdown();
    }

    private class BindNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are routed by comparing the clicked view's id with the ids of the stored
            // buttons.
            if (v.getId() == mSkipBtn.getId()) {
                skip();

            } else if (v.getId() == mSubmitBtn.getId()) {
                submit();

            }
        }

        void skip() {
            // The screenshot is taken before dismiss, while the dialog's views are still on
            // screen.
            screenshot();
            mDialog.dismiss();
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

        }

        void submit() {
            // Submit opens the bind screen instead of saving a screenshot.
            BindActivity.startBind(ApiAgent.curActivity);
            mDialog.dismiss();
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

        }

        void screenshot(){

            String account = mAccountTxt.getText().toString();
            File appDir = ApiAgent.curActivity.getExternalFilesDir(null);//应用自己的外部存储目录
            File dir = new File(appDir, "valrovan");//其下的valrovan目录
            // The path is <app external files dir>/valrovan/save/<account>.png, so each account
            // name maps to one image.
            File file = new File(dir, "save"+ File.separator+account + ".png");
            // An existing image is not overwritten, so repeated skips for the same account save
            // and toast only once.
            if(!file.exists()){
                // The root view of the submit button is captured, which covers the whole dialog
                // window rather than a single button.
                BaseActivity.systemScreenshot(file, mSubmitBtn.getRootView());

                ResourcesUtil rResource = ResourcesUtil.get();
                Resources resource = rResource.getResources();
                Toast.makeText(ApiAgent.curActivity, resource.getString(rResource.getString("ln4_bind_notice_screen_done")), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
